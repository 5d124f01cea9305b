/*
 * The reply for a dealer page: BaseJsonBean's status plus one data object. That object holds the
 * brand name, distance text, trust and apply flags, an apply count, a phone number and the list of
 * sales staff, each with id, name, avatar and phone. Every field has only a getter, so other code
 * can only read these values.
 */
package cn.com.telvotix.beans;

import java.util.ArrayList;

/**
 * 4S店详情：店铺信息和销售接待列表
 */
public class DealerSalesBaseBean extends BaseJsonBean {

    private DealerSalesListBean data;

    public DealerSalesListBean getData() {
        return data;
    }

    public class DealerSalesListBean {
        private String brand_name;
        /**
         * Kept as text; parse it before doing any arithmetic with it.
         */
        private String distance;
        private boolean trust;
        private int apply_cnt;
        private boolean can_apply;
        private String phone;
        /**
         * Stays null when it is never set, so check it before iterating.
         */
        private ArrayList<DealerSalesBean> sales;

        public String getBrand_name() {
            return brand_name;
        }

        public String getDistance() {
            return distance;
        }

        public boolean isTrust() {
            return trust;
        }

        public int getApply_cnt() {
            return apply_cnt;
        }

        public boolean isCan_apply() {
            return can_apply;
        }

        public String getPhone() {
            return phone;
        }

        public ArrayList<DealerSalesBean> getSales() {
            return sales;
        }
    }

    /**
     * 销售顾问
     */
    public class DealerSalesBean {
        private String id;
        private String name;
        private String avatar;
        private String phone;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPhone() {
            return phone;
        }
    }
}
