/*
 * Holds a solution detail reply. data (SolutionDataBean) carries a type code and ids plus nested
 * parts: a StatusBean with a status code and a count of seconds, the car model, the city names of
 * the bargain demand, the salesperson with their dealer, and two SolutionBean values for the
 * buyer's side and the sales side. Because both sides share one type, the same getters read either
 * one, so a screen can compare them field by field. All types here are getter-only.
 */
package cn.com.telvotix.beans;

public class SolutionDataBaseBean extends BaseJsonBean {

    private SolutionDataBean data;

    public SolutionDataBean getData() {
        return data;
    }

    public class SolutionDataBean {

        private int type;                   //1买家方案 2销售方案
        /**
         * solution_id also appears in StatusBean; nothing in these types keeps the two equal.
         */
        private String solution_id;
        private String sales_fake_name;
        private StatusBean status;
        private ModelBean model;
        /**
         * bargain_demand is typed DemandCityBean, so only its city name and license city name are
         * read from it.
         */
        private DemandCityBean bargain_demand;
        private SalesBean sales;
        /**
         * Nothing here picks buyer_demand or sales_solution by type; each is null when the reply
         * leaves it out.
         */
        private SolutionBean buyer_demand;
        private SolutionBean sales_solution;

        public int getType() {
            return type;
        }

        public String getSolution_id() {
            return solution_id;
        }

        public String getSales_fake_name() {
            return sales_fake_name;
        }

        public StatusBean getStatus() {
            return status;
        }

        public ModelBean getModel() {
            return model;
        }

        public DemandCityBean getBargain_demand() {
            return bargain_demand;
        }

        public SalesBean getSales() {
            return sales;
        }

        public SolutionBean getBuyer_demand() {
            return buyer_demand;
        }

        public SolutionBean getSales_solution() {
            return sales_solution;
        }
    }

    public class StatusBean {

        /**
         * status is a bare int code, and this class defines none of its meanings.
         */
        private int status;
        /**
         * seconds is a long, so counts past the int range stay exact; taken_surplus_time is a
         * separate string and is not derived from seconds here.
         */
        private long seconds;
        private String taken_surplus_time;
        private String demand_id;
        private String solution_id;

        public int getStatus() {
            return status;
        }

        public long getSeconds() {
            return seconds;
        }

        public String getTaken_surplus_time() {
            return taken_surplus_time;
        }

        public String getDemand_id() {
            return demand_id;
        }

        public String getSolution_id() {
            return solution_id;
        }
    }

    public class ModelBean {

        private String series_name;
        private String model_name;
        /**
         * guide_price is a string, while SolutionBean's price is an int, so comparing the two
         * needs guide_price parsed first.
         */
        private String guide_price;

        public String getSeries_name() {
            return series_name;
        }

        public String getModel_name() {
            return model_name;
        }

        public String getGuide_price() {
            return guide_price;
        }
    }

    public class DemandCityBean {

        private String city_name;
        private String license_city_name;

        public String getCity_name() {
            return city_name;
        }

        public String getLicense_city_name() {
            return license_city_name;
        }
    }

    public class SalesBean {

        private String avatar;
        /**
         * is_star is a plain boolean, so it reads false when the reply does not set it.
         */
        private boolean is_star;
        private String name;
        private String user_id;
        private String phone;
        private DealerBean dealer;

        public String getAvatar() {
            return avatar;
        }

        public boolean isIs_star() {
            return is_star;
        }

        public String getName() {
            return name;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getPhone() {
            return phone;
        }

        public DealerBean getDealer() {
            return dealer;
        }
    }

    public class DealerBean {

        private String id;
        private String name;
        private String category;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCategory() {
            return category;
        }
    }

    /**
     * 买家需求和销售方案共用
     */
    public class SolutionBean {

        /**
         * price and every fee field are ints, so amounts are whole units only, and a total added
         * up from them in int arithmetic would overflow past Integer.MAX_VALUE.
         */
        private int price;
        private String outer_color_name;
        private String inner_color_name;
        /**
         * The four is_ flags are plain booleans and stay false unless the reply sets them.
         */
        private boolean is_loan;
        private boolean is_replace;
        private boolean is_insurance;
        private boolean is_register;
        /**
         * deadline_days is a string, unlike the int fees, so it must be parsed before any day
         * arithmetic.
         */
        private String deadline_days;
        private int examination_fees;
        private int license_fees;
        private int garage_fees;
        private int purchase_tax;
        private int travel_tax;
        /**
         * additional_products_fees is the int amount, while additional_products and free_products
         * are plain strings whose format is not parsed here.
         */
        private int additional_products_fees;
        private String additional_products;
        private String free_products;
        private String remark;
        /**
         * estimated_price is stored on its own; this class does not compute it from price and the
         * fees.
         */
        private int estimated_price;

        public int getPrice() {
            return price;
        }

        public String getOuter_color_name() {
            return outer_color_name;
        }

        public String getInner_color_name() {
            return inner_color_name;
        }

        public boolean isIs_loan() {
            return is_loan;
        }

        public boolean isIs_replace() {
            return is_replace;
        }

        public boolean isIs_insurance() {
            return is_insurance;
        }

        public boolean isIs_register() {
            return is_register;
        }

        public String getDeadline_days() {
            return deadline_days;
        }

        public int getExamination_fees() {
            return examination_fees;
        }

        public int getLicense_fees() {
            return license_fees;
        }

        public int getGarage_fees() {
            return garage_fees;
        }

        public int getPurchase_tax() {
            return purchase_tax;
        }

        public int getTravel_tax() {
            return travel_tax;
        }

        public int getAdditional_products_fees() {
            return additional_products_fees;
        }

        public String getAdditional_products() {
            return additional_products;
        }

        public String getFree_products() {
            return free_products;
        }

        public String getRemark() {
            return remark;
        }

        public int getEstimated_price() {
            return estimated_price;
        }
    }
}
