/*
 * Models the reply of the price-ask screen: BaseJsonBean's result and error fields plus one data
 * object. That object carries the car model with a double price, flags for sale and city
 * availability, the wait before a new round, promotion links, the ask demands with their options,
 * and the latest round with a history count. Every nested class is a non-static inner class, so
 * each instance is tied to an outer instance.
 */
package cn.com.telvotix.beans;

import java.util.List;

/**
 * 车型询价页：车型、所在城市、优惠、询价条件，以及最近一轮的报价
 */
public class CarModelQuotedPriceBean extends BaseJsonBean {

    /**
     * Stays null until it is set from outside, so callers check it before reading any data field.
     */
    private QuotedPriceDataBean data;

    public QuotedPriceDataBean getData() {
        return data;
    }

    /**
     * city_open: the city takes price rounds; can_ask: a new round may start now, else after
     * limit_time seconds. last_ask is the latest round (null before the first one).
     */
    public class QuotedPriceDataBean {

        private Model model;
        private boolean on_sale;
        private boolean city_open;
        private boolean can_ask;
        /**
         * The value is in seconds, so convert it to milliseconds before comparing it with
         * System.currentTimeMillis().
         */
        private long limit_time;
        private String cities;
        private String city_code;
        private String ask_des;
        private List<Promotion> promotions;
        private List<Demand> demand;
        private String ask_price_id;
        private QuotedPriceHistoryDetailBean last_ask;
        private int history_cnt;

        public Model getModel() {
            return model;
        }

        public boolean isOn_sale() {
            return on_sale;
        }

        public boolean isCity_open() {
            return city_open;
        }

        public boolean isCan_ask() {
            return can_ask;
        }

        public long getLimit_time() {
            return limit_time;
        }

        public String getCities() {
            return cities;
        }

        public String getCity_code() {
            return city_code;
        }

        public String getAsk_des() {
            return ask_des;
        }

        public List<Promotion> getPromotions() {
            return promotions;
        }

        public List<Demand> getDemand() {
            return demand;
        }

        public String getAsk_price_id() {
            return ask_price_id;
        }

        public QuotedPriceHistoryDetailBean getLast_ask() {
            return last_ask;
        }

        public int getHistory_cnt() {
            return history_cnt;
        }
    }

    public class Model {

        private String name;
        private String series_name;
        /**
         * A double here, while several other beans in this package, such as CarSeriesBean, keep
         * prices as strings.
         */
        private double price;

        public String getName() {
            return name;
        }

        public String getSeries_name() {
            return series_name;
        }

        public double getPrice() {
            return price;
        }
    }

    public class Promotion {

        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * One demand of an ask (buy way, buy time or colour) and the option chosen.
     */
    public class Demand {

        /**
         * The options offered for this demand, each an int key with a text value.
         */
        private List<Option> select_list;
        private int selected;

        public List<Option> getSelect_list() {
            return select_list;
        }

        public int getSelected() {
            return selected;
        }

        /**
         * The only setter in this file. It lets the chosen option be changed locally after the
         * reply is read, while every other field stays read-only.
         */
        public void setSelected(int selected) {
            this.selected = selected;
        }
    }

    public class Option {

        /**
         * The int id of the option; value holds its text.
         */
        private int key;
        private String value;

        public int getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

}
