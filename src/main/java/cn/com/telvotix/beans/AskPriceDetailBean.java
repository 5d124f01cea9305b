/*
 * Plain model of one ask-price round read from JSON. It holds header fields for timing, counts and
 * the lowest price, the buyer's demand as label/value pairs, the car model and series, and the
 * list of quotes. Each quote is a Reply_price that pairs the quoting user with a ReplyPrice. That
 * ReplyPrice holds the price, its difference, the read and dropped flags, minimum-price markers
 * and up to two content/time pairs. There are no setters and no logic, so all values come from the
 * parser.
 */
package cn.com.telvotix.beans;

import java.util.List;

/**
 * 一轮比价：倒计时、车型车系、购车需求及各方报价
 */
public class AskPriceDetailBean {

    /**
     * limit_time is a long while created_at is a string, so comparing the two needs a conversion.
     */
    private long limit_time;
    private boolean status;
    /**
     * The button label comes from the server rather than being built here.
     */
    private String button_text;
    private String ask_price_id;
    private String city;
    private String brand_name;
    /**
     * sales_cnt and reply_cnt are separate server counters and are not derived from the list
     * sizes.
     */
    private int sales_cnt;
    private String empty_reply_prices_text;
    private String created_at;
    private int reply_cnt;
    /**
     * min_price arrives as its own field and is not computed from reply_prices, so it can differ
     * from the lowest quote in the list.
     */
    private double min_price;
    /**
     * The demand is stored as label/value string pairs, so any number of demand items fit without
     * new fields.
     */
    private List<BuycarDemand> buycar_demand;
    private Model model;
    private Series series;
    /**
     * Null if the reply has no quote array; an empty array gives an empty list.
     */
    private List<Reply_price> reply_prices;

    public long getLimit_time() {
        return limit_time;
    }

    public boolean isStatus() {
        return status;
    }

    public String getButton_text() {
        return button_text;
    }

    public String getAsk_price_id() {
        return ask_price_id;
    }

    public String getCity() {
        return city;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public int getSales_cnt() {
        return sales_cnt;
    }

    public String getEmpty_reply_prices_text() {
        return empty_reply_prices_text;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getReply_cnt() {
        return reply_cnt;
    }

    public double getMin_price() {
        return min_price;
    }

    public List<BuycarDemand> getBuycar_demand() {
        return buycar_demand;
    }

    public Model getModel() {
        return model;
    }

    public Series getSeries() {
        return series;
    }

    public List<Reply_price> getReply_prices() {
        return reply_prices;
    }

    public class BuycarDemand {

        private String label_name;
        private String value;

        public String getLabel_name() {
            return label_name;
        }

        public String getValue() {
            return value;
        }
    }

    public class Model {

        private String id;
        private String name;
        private double price;
        /**
         * This model status is separate from the round's own status field.
         */
        private boolean status;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public boolean isStatus() {
            return status;
        }
    }

    public class Series {

        private String id;
        private String name;
        private String pic;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }

    /**
     * Reply_price, one quote entry, and ReplyPrice, its price detail, differ only by the
     * underscore; Reply_price.reply_price holds a ReplyPrice.
     */
    public class Reply_price {

        /**
         * user_type is a free-form string; no values are checked here.
         */
        private String user_type;
        private User user;
        private ReplyPrice reply_price;

        public String getUser_type() {
            return user_type;
        }

        public User getUser() {
            return user;
        }

        public ReplyPrice getReply_price() {
            return reply_price;
        }
    }

    public class User {

        private String id;
        private String name;
        private String avatar;
        private String phone;
        /**
         * Read through isIs_star, the getter name formed from the field name.
         */
        private boolean is_star;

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

        public boolean isIs_star() {
            return is_star;
        }
    }

    public class ReplyPrice {

        private String id;
        private boolean read;
        private double price;
        /**
         * The field name keeps the JSON key's spelling; the parser matches fields by name, so
         * renaming it without a name mapping would leave it always false.
         */
        private boolean droped;
        /**
         * The difference is taken as sent; this class does no subtraction.
         */
        private double dif_price;
        /**
         * Two content/time pairs; any of the four reads as null when the reply leaves it out.
         */
        private String first_content;
        private String first_time;
        private String second_content;
        private String second_time;
        /**
         * A per-quote flag from the server, set independently of the round's min_price;
         * is_min_price_des is its text and is also a plain string.
         */
        private boolean is_min_price;
        private boolean is_new_price;
        private String is_min_price_des;

        public String getId() {
            return id;
        }

        public boolean isRead() {
            return read;
        }

        public double getPrice() {
            return price;
        }

        public boolean isDroped() {
            return droped;
        }

        public double getDif_price() {
            return dif_price;
        }

        public String getFirst_content() {
            return first_content;
        }

        public String getFirst_time() {
            return first_time;
        }

        public String getSecond_content() {
            return second_content;
        }

        public String getSecond_time() {
            return second_time;
        }

        public boolean isIs_min_price() {
            return is_min_price;
        }

        public boolean isIs_new_price() {
            return is_new_price;
        }

        public String getIs_min_price_des() {
            return is_min_price_des;
        }
    }

}
