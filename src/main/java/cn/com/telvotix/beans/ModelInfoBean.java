/*
 * Models a response as nested read-only objects. data carries a Series, a Model, a SpecialModel
 * and a cost string, and Model carries a list of BasicConfig entries, each an id, name and value.
 * Prices and sale status are strings returned exactly as stored. The only mutators are
 * setIs_follow and setMark on Model, so those two fields are the only ones callers can change
 * here.
 */
package cn.com.telvotix.beans;

import java.util.List;

/**
 * 车型管理报价模块 > 车型基础信息
 */
public class ModelInfoBean extends BaseJsonBean {
    /**
     * Null until filled from outside, since no setter exists and nothing here assigns it.
     */
    private ModelInfoDataBean data;

    public ModelInfoDataBean getData() {
        return data;
    }

    /**
     * Groups the three nested objects with cost. Any of them may be null if the source omitted it,
     * and none of the getters checks for that.
     */
    public class ModelInfoDataBean {
        private Series series;
        private Model model;
        private SpecialModel special_model;
        private String cost;

        public Series getSeries() {
            return series;
        }

        public SpecialModel getSpecial_model() {
            return special_model;
        }

        public Model getModel() {
            return model;
        }

        public String getCost() {
            return cost;
        }
    }

    public class Series {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Non-static inner class, so each Model holds a hidden reference to its enclosing
     * ModelInfoBean.
     */
    public class Model {
        private String id;
        private String name;
        private String model_prices_url;
        /**
         * Returned as the stored list reference, so callers that modify it change this Model.
         */
        private List<BasicConfig> model_basic_config;
        private String on_sale;
        /**
         * guide_price and market_price are strings, so any price comparison needs parsing by the
         * caller.
         */
        private String guide_price;
        private String market_price;
        private String rule;
        /**
         * The boolean getter is named isIs_follow because the field name already starts with is.
         */
        private boolean is_follow;
        private int mark;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getModel_prices_url() {
            return model_prices_url;
        }

        public List<BasicConfig> getModel_basic_config() {
            return model_basic_config;
        }

        public String getOn_sale() {
            return on_sale;
        }

        public String getGuide_price() {
            return guide_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public String getRule() {
            return rule;
        }

        public boolean isIs_follow() {
            return is_follow;
        }

        /**
         * One of only two setters in this file, letting a caller update the follow state in place
         * on an existing Model.
         */
        public void setIs_follow(boolean is_follow) {
            this.is_follow = is_follow;
        }

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }
    }

    public class SpecialModel {
        private String id;
        private String special_model_name;
        private String price;
        private String src;

        public String getId() {
            return id;
        }

        public String getSrc() {
            return src;
        }

        public String getSpecial_model_name() {
            return special_model_name;
        }

        public String getPrice() {
            return price;
        }
    }

    /**
     * A plain id, name and value triple of strings, used only through Model's list.
     */
    public class BasicConfig {
        private String id;
        private String name;
        private String value;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
