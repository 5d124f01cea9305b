/*
 * Groups the option lists of a car ask form. A spinner holds its choices as int key and text value
 * pairs plus an int selectedKey, and the outer class has no fields of its own.
 */
package cn.com.telvotix.beans;

import java.io.Serializable;
import java.util.List;

public class CarAskBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public class DemandByTypeSpinner implements Serializable {

        private static final long serialVersionUID = 1L;

        private List<DemandChildList> select_list;
        /**
         * Stays 0 when it is never set, which cannot be told apart from a selection of key 0.
         */
        private int selectedKey;

        public List<DemandChildList> getSelect_list() {
            return select_list;
        }

        public int getSelectedKey() {
            return selectedKey;
        }
    }

    public class DemandChildList implements Serializable {

        private static final long serialVersionUID = 1L;

        private int key;
        private String value;

        public int getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

}
