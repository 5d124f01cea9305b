/*
 * Holds the status of a bargain order: order id, price text, a picture, the car model and a status
 * detail with pay parameters and button and prompt texts. Every field is private and has only a
 * getter, so other code can only read these values, and filling them takes reflection. A field
 * that is never set keeps its Java default: null, 0 or false.
 */
package cn.com.telvotix.beans;

import java.io.Serializable;

public class BargainStatusBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String order_id;
    private String price;
    private String pic;
    private ModelBean model;
    private StatusDetailBean status_detail;

    public String getOrder_id() {
        return order_id;
    }

    public String getPrice() {
        return price;
    }

    public String getPic() {
        return pic;
    }

    public ModelBean getModel() {
        return model;
    }

    public StatusDetailBean getStatus_detail() {
        return status_detail;
    }

    /**
     * This is a non-static inner class, so each instance keeps a reference to its enclosing
     * BargainStatusBean. Serializing it also writes that enclosing bean, which is why the outer
     * class must be Serializable too.
     */
    public class ModelBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String year;
        private String name;

        public String getYear() {
            return year;
        }

        public String getName() {
            return name;
        }
    }

    public class StatusDetailBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private int order_status;
        private BargainGenerateBean pay_param;
        private String button_content;
        private String prompt_content;

        public int getOrder_status() {
            return order_status;
        }

        public BargainGenerateBean getPay_param() {
            return pay_param;
        }

        public String getButton_content() {
            return button_content;
        }

        public String getPrompt_content() {
            return prompt_content;
        }
    }

}
