/*
 * Holds the order list reply: data is a list of MyOrderListBean rows, each with a type code, read
 * state, unread count and display strings. Only buyer_read and buyer_unread_cnt have setters, so
 * these two can be changed on a row after parsing, for example to clear its unread mark locally,
 * while every other field stays as the reply gave it.
 */
package cn.com.telvotix.beans;

import java.util.List;

public class MyOrderListBaseBean extends BaseJsonBean {

    private List<MyOrderListBean> data;

    public List<MyOrderListBean> getData() {
        return data;
    }

    public class MyOrderListBean {

        private String id;
        private int type;           //1特价车 2砍价 3余额 4维保
        /**
         * buyer_read is an int flag; this class only stores it and defines none of its values.
         */
        private int buyer_read;
        private int buyer_unread_cnt;
        private String sn;
        private String status_name;
        private String pic;
        private String series_name;
        private String model_name;
        /**
         * price and reserved_at stay as the reply's strings; nothing here parses them into numbers
         * or times.
         */
        private String price;
        private String reserved_at;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getBuyer_read() {
            return buyer_read;
        }

        public void setBuyer_read(int buyer_read) {
            this.buyer_read = buyer_read;
        }

        public int getBuyer_unread_cnt() {
            return buyer_unread_cnt;
        }

        public void setBuyer_unread_cnt(int buyer_unread_cnt) {
            this.buyer_unread_cnt = buyer_unread_cnt;
        }

        public String getSn() {
            return sn;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getPic() {
            return pic;
        }

        public String getSeries_name() {
            return series_name;
        }

        public String getModel_name() {
            return model_name;
        }

        public String getPrice() {
            return price;
        }

        public String getReserved_at() {
            return reserved_at;
        }
    }
}
