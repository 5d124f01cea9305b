/*
 * Holds a push-message payload as plain mutable state: integer counters, boolean flags, an openid
 * string, a flow type with its URL, and a nested JPushContentExtra of string details. Every field
 * has a getter and setter that store or return the value unchanged, with no validation and no
 * rules between fields, so setter calls can come in any order. Fields never set keep Java
 * defaults: 0 for counters and flow_type, false for flags, and null for strings and content_extra.
 */
package cn.com.telvotix.beans;

/** 
 * 类说明 极光推送消息 
 */
public class JPushMessageBean {
    /**
     * Counters are plain ints. Setters accept negative values, and a counter that was never set
     * reads back as 0, the same as an explicit zero.
     */
    private int bargain_cnt;
    private int gift_unread_cnt;
    /**
     * Stays null until setOpenid is called, and getOpenid returns it without a null check.
     */
    private String openid;


    public int getReply_cnt() {
        return reply_cnt;
    }

    public void setReply_cnt(int reply_cnt) {
        this.reply_cnt = reply_cnt;
    }

    public int getDiscussions_cnt() {
        return discussions_cnt;
    }

    public void setDiscussions_cnt(int discussions_cnt) {
        this.discussions_cnt = discussions_cnt;
    }

    /**
     * Declared after the accessors that use it; Java resolves fields regardless of where they
     * appear, so these declarations can be moved freely.
     */
    private int reply_cnt;

    private int discussions_cnt;
    private int special_order_cnt;
    private int cashes_cnt;

    public int getGift_unread_cnt() {
        return gift_unread_cnt;
    }

    public void setGift_unread_cnt(int gift_unread_cnt) {
        this.gift_unread_cnt = gift_unread_cnt;
    }

    public int getCashes_cnt() {
        return cashes_cnt;
    }

    public void setCashes_cnt(int cashes_cnt) {
        this.cashes_cnt = cashes_cnt;
    }



    public int getSpecial_order_cnt() {
        return special_order_cnt;
    }

    public void setSpecial_order_cnt(int special_order_cnt) {
        this.special_order_cnt = special_order_cnt;
    }

    private int model_cashes_cnt;

    public int getModel_cashes_cnt() {
        return model_cashes_cnt;
    }

    public void setModel_cashes_cnt(int model_cashes_cnt) {
        this.model_cashes_cnt = model_cashes_cnt;
    }

    private int bid_order_cnt;
    private int feedback_cnt;
    private int follow_flow_cnt;

    public int getBid_order_cnt() {
        return bid_order_cnt;
    }

    public void setBid_order_cnt(int bid_order_cnt) {
        this.bid_order_cnt = bid_order_cnt;
    }

    public int getFeedback_cnt() {
        return feedback_cnt;
    }

    public void setFeedback_cnt(int feedback_cnt) {
        this.feedback_cnt = feedback_cnt;
    }

    public int getFollow_flow_cnt() {
        return follow_flow_cnt;
    }

    public void setFollow_flow_cnt(int follow_flow_cnt) {
        this.follow_flow_cnt = follow_flow_cnt;
    }

    public int getBargain_cnt() {
        return bargain_cnt;
    }

    public void setBargain_cnt(int bargain_cnt) {
        this.bargain_cnt = bargain_cnt;
    }

    /**
     * The boolean flags use is-prefixed getters, such as isDis_free and isShare_car, and each flag
     * defaults to false.
     */
    private boolean dis_free;
    private boolean share_welfare;
    private boolean share_car;
    private boolean share_car_pic;
    private boolean share_discuss;
    private boolean share_coupons;
    private boolean share_promotion;
    private int maintenance_cnt;
    /**
     * flow_type and flow_url are stored independently, and nothing here checks that a URL is
     * present for any type value.
     */
    private int flow_type;
    private String flow_url;
    /**
     * Null until setContent_extra supplies an instance, so callers of getContent_extra must handle
     * null.
     */
    private JPushContentExtra content_extra;

    public int getMaintenance_cnt() {
        return maintenance_cnt;
    }

    public void setMaintenance_cnt(int maintenance_cnt) {
        this.maintenance_cnt = maintenance_cnt;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public boolean isDis_free() {
        return dis_free;
    }

    public void setDis_free(boolean dis_free) {
        this.dis_free = dis_free;
    }

    public boolean isShare_welfare() {
        return share_welfare;
    }

    public void setShare_welfare(boolean share_welfare) {
        this.share_welfare = share_welfare;
    }

    public boolean isShare_car() {
        return share_car;
    }

    public void setShare_car(boolean share_car) {
        this.share_car = share_car;
    }

    public boolean isShare_car_pic() {
        return share_car_pic;
    }

    public void setShare_car_pic(boolean share_car_pic) {
        this.share_car_pic = share_car_pic;
    }

    public boolean isShare_discuss() {
        return share_discuss;
    }

    public void setShare_discuss(boolean share_discuss) {
        this.share_discuss = share_discuss;
    }

    public boolean isShare_coupons() {
        return share_coupons;
    }

    public void setShare_coupons(boolean share_coupons) {
        this.share_coupons = share_coupons;
    }

    public boolean isShare_promotion() {
        return share_promotion;
    }

    public void setShare_promotion(boolean share_promotion) {
        this.share_promotion = share_promotion;
    }

    /**
     * Returns the stored instance itself, so changes made through the returned object show up in
     * this bean.
     */
    public JPushContentExtra getContent_extra() {
        return content_extra;
    }

    public void setContent_extra(JPushContentExtra content_extra) {
        this.content_extra = content_extra;
    }

    public int getFlow_type() {
        return flow_type;
    }

    public void setFlow_type(int flow_type) {
        this.flow_type = flow_type;
    }

    public String getFlow_url() {
        return flow_url;
    }

    public void setFlow_url(String flow_url) {
        this.flow_url = flow_url;
    }


    /**
     * This is a non-static inner class, so each instance keeps a hidden reference to an enclosing
     * JPushMessageBean. It can only be created from one, as in outer.new JPushContentExtra().
     */
    public class JPushContentExtra{
        /**
         * The ids, names, avatar and phone are kept as raw strings. Nothing parses or checks their
         * format, so empty or null values are accepted as they are.
         */
        private String user_id;
        private String model_id;
        private String sales_id;
        private String sales_avatar;
        private String sales_name;
        private String title;
        private String content;
        private String phone;
        /**
         * time is an unparsed string, so ordering or comparing two values needs parsing by the
         * caller first.
         */
        private String time;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getModel_id() {
            return model_id;
        }

        public void setModel_id(String model_id) {
            this.model_id = model_id;
        }

        public String getSales_id() {
            return sales_id;
        }

        public void setSales_id(String sales_id) {
            this.sales_id = sales_id;
        }

        public String getSales_avatar() {
            return sales_avatar;
        }

        public void setSales_avatar(String sales_avatar) {
            this.sales_avatar = sales_avatar;
        }

        public String getSales_name() {
            return sales_name;
        }

        public void setSales_name(String sales_name) {
            this.sales_name = sales_name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }



    }
}
