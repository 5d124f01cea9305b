/*
 * Holds the payment page reply for a maintenance order: an order id, a title and three amounts
 * kept as doubles, each read through a getter.
 */
package cn.com.telvotix.beans;

/**
 * 保养订单支付页
 */
public class MaintenancePayBean extends BaseJsonBean {

    private MaintenancePayDataBean data;

    public MaintenancePayDataBean getData() {
        return data;
    }

    public class MaintenancePayDataBean {
        private String order_id;
        private String title;
        /**
         * All three amounts are doubles, so any arithmetic on them can pick up binary rounding;
         * round or format before showing a result.
         */
        private double money;   // 应付金额
        private double price;   // 指导价
        private double cashes;  // 可用抵用券金额

        public String getOrder_id() {
            return order_id;
        }

        public String getTitle() {
            return title;
        }

        public double getMoney() {
            return money;
        }

        public double getPrice() {
            return price;
        }

        public double getCashes() {
            return cashes;
        }
    }
}
