/*
 * Reply model for the ask-price page: the model, series and city names plus three optional demand
 * choices for buy way, buy time and colour. Each choice uses CarAskBean.DemandByTypeSpinner, the
 * same type that BargainDemandDataBean uses for its demand options.
 */
package cn.com.telvotix.beans;

/**
 * 询底价页：车型及可选的购车需求
 */
public class AskPriceDemandBean extends BaseJsonBean {

    private AskPriceDemandDataBean data;

    public AskPriceDemandDataBean getData() {
        return data;
    }

    public class AskPriceDemandDataBean {

        private String model_name;
        private String series_name;
        private String city;
        /**
         * Any of these three reads as null when the reply leaves it out.
         */
        private CarAskBean.DemandByTypeSpinner buy_way;
        private CarAskBean.DemandByTypeSpinner buy_time;
        private CarAskBean.DemandByTypeSpinner color;

        public String getModel_name() {
            return model_name;
        }

        public String getSeries_name() {
            return series_name;
        }

        public String getCity() {
            return city;
        }

        public CarAskBean.DemandByTypeSpinner getBuy_way() {
            return buy_way;
        }

        public CarAskBean.DemandByTypeSpinner getBuy_time() {
            return buy_time;
        }

        public CarAskBean.DemandByTypeSpinner getColor() {
            return color;
        }
    }

}
