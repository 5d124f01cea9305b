/*
 * Wraps a cash reply: BaseJsonBean's status plus a data object with a double model_cashes amount,
 * an exchange flag, explanation text and a list of FlowDataBean entries.
 */
package cn.com.telvotix.beans;

import java.util.List;

public class CashDataBaseBean extends BaseJsonBean {

    /**
     * Stays null until it is set from outside, so check it before reading any data field.
     */
    private CashDataBean data;

    public CashDataBean getData() {
        return data;
    }

    public class CashDataBean {

        private double model_cashes;
        private boolean can_exchange;
        private String explain;
        private List<FlowDataBean> flows;

        public double getModel_cashes() {
            return model_cashes;
        }

        public boolean isCan_exchange() {
            return can_exchange;
        }

        public String getExplain() {
            return explain;
        }

        public List<FlowDataBean> getFlows() {
            return flows;
        }
    }
}
