/*
 * Holds a response whose data gives a badge number, two counters and five share flags. Unlike the
 * similar GetBubbleBaseBean, the outer class has setData, so the whole payload can be replaced.
 * The nested object has a getter and setter for every field.
 */
package cn.com.telvotix.beans;

public class GetBubbleBean extends BaseJsonBean {

    private GetBubbleDataBean data;

    public GetBubbleDataBean getData() {
        return data;
    }

    /**
     * Stores the given reference, null included; getData then returns that same object.
     */
    public void setData(GetBubbleDataBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class: outside this class it is named GetBubbleBean.GetBubbleDataBean and
     * can only be built through an enclosing GetBubbleBean instance.
     */
    public class GetBubbleDataBean {
        /**
         * All counters are ints defaulting to 0 and all flags are booleans defaulting to false, so
         * a missing value matches zero or false.
         */
        private int badge;
        private int discusstion_cnt;
        private int reply_cnt;
        private boolean share_car;
        private boolean share_car_pic;
        private boolean share_coupons;
        private boolean share_discuss;
        private boolean share_welfare;

        public int getBadge() {
            return badge;
        }

        public void setBadge(int badge) {
            this.badge = badge;
        }

        public int getReply_cnt() {
            return reply_cnt;
        }

        public void setReply_cnt(int reply_cnt) {
            this.reply_cnt = reply_cnt;
        }

        public int getDiscusstion_cnt() {
            return discusstion_cnt;
        }

        public void setDiscusstion_cnt(int discusstion_cnt) {
            this.discusstion_cnt = discusstion_cnt;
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
    }
}
