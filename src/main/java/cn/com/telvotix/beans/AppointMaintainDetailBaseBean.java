/*
 * Read-only model of a maintenance appointment reply. data holds the booking, which nests the
 * dealer, the car series and model, the contact details, the money figures and the list of service
 * items. Every class has only getters, so values come only from deserialization. Each nested class
 * is a non-static inner class of this wrapper.
 */
package cn.com.telvotix.beans;

import java.util.List;

/**
 * 保养预约订单详情
 */
public class AppointMaintainDetailBaseBean extends BaseJsonBean {

    private AppointMaintainDetailBean data;

    public AppointMaintainDetailBean getData() {
        return data;
    }

    /**
     * The booking's fields as sent by the server, with no parsing or checks.
     */
    public class AppointMaintainDetailBean {
        private DealerBean dealer;
        /**
         * Date and hour stay as the server's strings and are not parsed into time types.
         */
        private String date;
        private String hour;
        private SeriesBean series;
        private ModelBean model;
        private String license;
        private String phone;
        private String name;
        /**
         * Both are primitive doubles, so an absent value reads as 0.0 rather than null.
         */
        private double money;
        private double savings;
        private int pay_status; // 0 未支付 1 已支付 2 已退款
        /**
         * Null when the reply has no parts array; check before iterating.
         */
        private List<PartBean> parts;

        public DealerBean getDealer() {
            return dealer;
        }

        public String getDate() {
            return date;
        }

        public String getHour() {
            return hour;
        }

        public SeriesBean getSeries() {
            return series;
        }

        public ModelBean getModel() {
            return model;
        }

        public String getLicense() {
            return license;
        }

        public String getPhone() {
            return phone;
        }

        public String getName() {
            return name;
        }

        public double getMoney() {
            return money;
        }

        public double getSavings() {
            return savings;
        }

        /**
         * Returns the raw code; values other than the three in the field comment pass through
         * unchecked.
         */
        public int getPay_status() {
            return pay_status;
        }

        public List<PartBean> getParts() {
            return parts;
        }
    }

    public class DealerBean {
        private String id;
        private String name;
        /**
         * Morning and afternoon hours are kept as display strings.
         */
        private String am_hours;
        private String pm_hours;
        private String address;
        private String tel_400;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAm_hours() {
            return am_hours;
        }

        public String getPm_hours() {
            return pm_hours;
        }

        public String getAddress() {
            return address;
        }

        public String getTel_400() {
            return tel_400;
        }
    }

    /**
     * Only name is mapped; the parser ignores any other series fields in the reply.
     */
    public class SeriesBean {
        private String name;

        public String getName() {
            return name;
        }
    }

    public class ModelBean {
        private String full_name;

        public String getFull_name() {
            return full_name;
        }
    }

    /**
     * 保养项目
     */
    public class PartBean {
        private String name;
        private String desc;
        /**
         * The price is a string, so any arithmetic has to parse it first.
         */
        private String promotion_price;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getPromotion_price() {
            return promotion_price;
        }
    }
}
