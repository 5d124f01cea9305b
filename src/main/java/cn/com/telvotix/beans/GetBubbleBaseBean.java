/*
 * Holds a response whose data reports ten integer counters and six boolean share flags, each with
 * a getter and setter pair. The outer class only offers getData, so data stays null unless it is
 * assigned by means other than this class's methods. The nested object can still be edited after
 * it is read.
 */
package cn.com.telvotix.beans;

public class GetBubbleBaseBean extends BaseJsonBean {

    /**
     * The only field; getData returns this same object, so changes made through its setters
     * persist in this bean.
     */
    private GetBubbleBean data;

    public GetBubbleBean getData() {
        return data;
    }

    /**
     * Inside this file the simple name GetBubbleBean means this nested class, shadowing the
     * top-level GetBubbleBean of the same package; code elsewhere reaches it as
     * GetBubbleBaseBean.GetBubbleBean, and being non-static, an instance needs an enclosing
     * GetBubbleBaseBean.
     */
    public class GetBubbleBean {

        /**
         * Counters are primitive ints, so a value never set reads as 0 and cannot be told apart
         * from a real zero.
         */
        private int bargain_cnt;
        private int bid_order_cnt;
        private int cashes_cnt;
        private int discusstion_cnt;
        private int feedback_cnt;
        private int follow_flow_cnt;
        private int gift_unread_cnt;
        private int maintenance_cnt;
        private int reply_cnt;
        /**
         * Flags are primitive booleans defaulting to false, so an unset flag reads the same as an
         * explicit false.
         */
        private boolean share_car;
        private boolean share_car_pic;
        private boolean share_coupons;
        private boolean share_discuss;
        private boolean share_promotion;
        private boolean share_welfare;
        private int special_order_cnt;

        public int getReply_cnt() {
            return reply_cnt;
        }

        /**
         * Setters store values as given with no range check, so a negative count is kept.
         */
        public void setReply_cnt(int reply_cnt) {
            this.reply_cnt = reply_cnt;
        }

        public int getDiscusstion_cnt() {
            return discusstion_cnt;
        }

        public void setDiscusstion_cnt(int discusstion_cnt) {
            this.discusstion_cnt = discusstion_cnt;
        }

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

        /**
         * Boolean getters use the is prefix, following JavaBeans naming for boolean properties.
         */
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

        public int getBargain_cnt() {
            return bargain_cnt;
        }

        public void setBargain_cnt(int bargain_cnt) {
            this.bargain_cnt = bargain_cnt;
        }

        public int getMaintenance_cnt() {
            return maintenance_cnt;
        }

        public void setMaintenance_cnt(int maintenance_cnt) {
            this.maintenance_cnt = maintenance_cnt;
        }

        public int getFollow_flow_cnt() {
            return follow_flow_cnt;
        }

        public void setFollow_flow_cnt(int follow_flow_cnt) {
            this.follow_flow_cnt = follow_flow_cnt;
        }
    }
}
