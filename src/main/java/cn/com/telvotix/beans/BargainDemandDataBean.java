/*
 * Serializable model of a bargain demand: the order id, a notice line, the chosen colour and
 * deadline options, a fee breakdown and a price-suggestion block with selectable options. The
 * outer class and each inner class implement Serializable with their own serialVersionUID. This
 * matters because serializing a non-static inner instance also writes its enclosing instance. All
 * members are getters filled by the parser.
 */
package cn.com.telvotix.beans;

import java.io.Serializable;
import java.util.List;

public class BargainDemandDataBean implements Serializable {

    /**
     * Part of the serialized form; changing it makes objects written earlier fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String order_id;
    private String notice_text;
    /**
     * These options reuse CarAskBean.DemandByTypeSpinner, which must itself be Serializable
     * whenever they are set, or writing this object throws NotSerializableException.
     */
    private BargainDemand demand;
    private PriceListBean price_lists;
    private PriceSuggestBean price_suggest;

    public String getOrder_id() {
        return order_id;
    }

    public String getNotice_text() {
        return notice_text;
    }

    public BargainDemand getDemand() {
        return demand;
    }

    public PriceListBean getPrice_lists() {
        return price_lists;
    }

    public PriceSuggestBean getPrice_suggest() {
        return price_suggest;
    }

    public class BargainDemand implements Serializable {

        private static final long serialVersionUID = 1L;

        private CarAskBean.DemandByTypeSpinner exterior_color;
        private CarAskBean.DemandByTypeSpinner in_color;
        private CarAskBean.DemandByTypeSpinner deadline_data;

        public CarAskBean.DemandByTypeSpinner getExterior_color() {
            return exterior_color;
        }

        public CarAskBean.DemandByTypeSpinner getIn_color() {
            return in_color;
        }

        public CarAskBean.DemandByTypeSpinner getDeadline_data() {
            return deadline_data;
        }
    }

    public class PriceListBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Every fee is a string, so total_cost is taken as sent and not summed from the other
         * fields.
         */
        private String price;
        private String purchase_tax;
        private String travel_tax;
        private String traffic_insurance;
        private String examination_fees;
        private String license_fees;
        private String garage_fees;
        private String additional_products_fees;
        private String total_cost;

        public String getPrice() {
            return price;
        }

        public String getPurchase_tax() {
            return purchase_tax;
        }

        public String getTravel_tax() {
            return travel_tax;
        }

        public String getTraffic_insurance() {
            return traffic_insurance;
        }

        public String getExamination_fees() {
            return examination_fees;
        }

        public String getLicense_fees() {
            return license_fees;
        }

        public String getGarage_fees() {
            return garage_fees;
        }

        public String getAdditional_products_fees() {
            return additional_products_fees;
        }

        public String getTotal_cost() {
            return total_cost;
        }
    }

    public class PriceSuggestBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The show flag is stored as sent; this class does not act on it.
         */
        private boolean show;
        /**
         * selected is a plain int; nothing here ties it to an entry of select_list.
         */
        private int selected;
        private String suggest_price;
        /**
         * Null when the reply has no option array.
         */
        private List<SuggestBean> select_list;

        public boolean isShow() {
            return show;
        }

        public int getSelected() {
            return selected;
        }

        public String getSuggest_price() {
            return suggest_price;
        }

        public List<SuggestBean> getSelect_list() {
            return select_list;
        }
    }

    public class SuggestBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private int key;
        private String value;
        private String description;
        /**
         * Disabled options stay in the list; any filtering is left to whoever reads it.
         */
        private boolean disabled;
        /**
         * Example: min_price -1 with max_price 200000 means no floor and a ceiling of 200000. A
         * reader must test for -1 before comparing a price against either bound.
         */
        private long min_price;     //-1不设下限
        private long max_price;     //-1不设上限

        public int getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public String getDescription() {
            return description;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public long getMin_price() {
            return min_price;
        }

        public long getMax_price() {
            return max_price;
        }
    }
}
