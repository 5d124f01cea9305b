/*
 * The reply for one feedback entry. It carries the salesperson's star flag, avatar, name and
 * dealer location; a quoted price with series and model names; the entry's content and time; and a
 * reply with its own content and time. Every level is a non-static inner class with getters only,
 * so the tree is read top-down through getData.
 */
package cn.com.telvotix.beans;

public class FeedbackDetilBean extends BaseJsonBean {

    private FeedbackDetilDataBean data;

    public FeedbackDetilDataBean getData() {
        return data;
    }

    public class FeedbackDetilDataBean {

        private SalesBean sales;
        private ReplyPriceBean reply_price;
        private String content;
        /**
         * Kept as text; nothing here parses it into a date.
         */
        private String created_at;
        /**
         * Stays null when it is never set, so check it before reading the reply content.
         */
        private ReplyBean reply;

        public SalesBean getSales() {
            return sales;
        }

        public ReplyPriceBean getReply_price() {
            return reply_price;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public ReplyBean getReply() {
            return reply;
        }
    }

    public class SalesBean {

        private boolean is_star;
        private String avatar;
        private String name;
        private DealerBean dealer;

        public boolean isIs_star() {
            return is_star;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public DealerBean getDealer() {
            return dealer;
        }
    }

    public class DealerBean {

        private String city_name;
        private String category;
        private String distance;

        public String getCity_name() {
            return city_name;
        }

        public String getCategory() {
            return category;
        }

        public String getDistance() {
            return distance;
        }
    }

    public class ReplyPriceBean {

        private NameBean series;
        private NameBean model;
        /**
         * The price is kept as text, next to the series and model names it belongs to.
         */
        private String price;

        public NameBean getSeries() {
            return series;
        }

        public NameBean getModel() {
            return model;
        }

        public String getPrice() {
            return price;
        }
    }

    /**
     * A shared wrapper for both the series and the model, each carrying only a name.
     */
    public class NameBean {

        private String name;

        public String getName() {
            return name;
        }
    }

    public class ReplyBean {

        private String content;
        private String created_at;

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
