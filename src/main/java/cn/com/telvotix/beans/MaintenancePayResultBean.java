/*
 * Wraps a payment result whose data part holds the order id, payment status and several payment
 * identifiers, all as read-only strings.
 */
package cn.com.telvotix.beans;

public class MaintenancePayResultBean extends BaseJsonBean {

    private MaintenancePayResultDataBean data;

    public MaintenancePayResultDataBean getData() {
        return data;
    }

    public class MaintenancePayResultDataBean {

        private String order_id;    //订单id
        /**
         * The status is a string, not a boolean, so callers must compare its text to decide
         * success.
         */
        private String ispay;       //是否支付成功
        /**
         * sn, prepay_id and the notify URL are opaque strings. Nothing here builds, checks or
         * parses them, and all are null until filled from outside.
         */
        private String sn;
        private String alipay_notify_url;
        private String product_name;
        private String product_detail;
        private String prepay_id;

        public String getOrder_id() {
            return order_id;
        }

        public String getIspay() {
            return ispay;
        }

        public String getSn() {
            return sn;
        }

        public String getAlipay_notify_url() {
            return alipay_notify_url;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getProduct_detail() {
            return product_detail;
        }

        public String getPrepay_id() {
            return prepay_id;
        }
    }
}
