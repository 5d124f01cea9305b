package cn.com.telvotix.beans;

/**
 * 发起询价的结果：新一轮比价的id
 */
public class AskPriceSubmitBean extends BaseJsonBean {

    private AskPriceSubmitDataBean data;

    public AskPriceSubmitDataBean getData() {
        return data;
    }

    public class AskPriceSubmitDataBean {

        private String ask_price_id;

        public String getAsk_price_id() {
            return ask_price_id;
        }
    }

}
