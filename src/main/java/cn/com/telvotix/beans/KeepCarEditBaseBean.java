/*
 * Wraps a response whose data part is KeepCarEditDataBean, a read-only record of id, month, name,
 * distance, two KeepCarItemBean lists and a types array.
 */
package cn.com.telvotix.beans;

import java.util.List;

public class KeepCarEditBaseBean extends BaseJsonBean {

    private KeepCarEditDataBean data;

    public KeepCarEditDataBean getData() {
        return data;
    }

    public void setData(KeepCarEditDataBean data) {
        this.data = data;
    }

    /**
     * Declares getters only, so no field is assigned anywhere in this code; every value is null
     * until filled from outside.
     */
    public class KeepCarEditDataBean {

        private String id;
        /**
         * month and distance are strings that are never parsed here, so any numeric use needs
         * conversion by the caller.
         */
        private String month;
        private String name;
        private String distance;
        private List<KeepCarItemBean> mandatory;
        private List<KeepCarItemBean> parts;
        private String[] types;


        public String getId() {
            return id;
        }

        public String getMonth() {
            return month;
        }

        public String getName() {
            return name;
        }

        public String getDistance() {
            return distance;
        }

        public List<KeepCarItemBean> getMandatory() {
            return mandatory;
        }

        public List<KeepCarItemBean> getParts() {
            return parts;
        }

        public String[] getTypes() {
            return types;
        }

    }

}
