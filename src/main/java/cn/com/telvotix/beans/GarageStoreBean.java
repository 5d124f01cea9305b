/*
 * Wraps a response whose data carries only new_garage_id, which can be read through getters but
 * has no setter.
 */
package cn.com.telvotix.beans;

public class GarageStoreBean extends BaseJsonBean {
    private GarageStoreDataBean data;

    public GarageStoreDataBean getData() {
        return data;
    }

    public class GarageStoreDataBean {
        private String new_garage_id;

        public String getNew_garage_id() {
            return new_garage_id;
        }
    }
}
