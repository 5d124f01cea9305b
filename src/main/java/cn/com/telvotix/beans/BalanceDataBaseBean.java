/*
 * Reply model of a balance: data.cashes is the amount as a double, and data.flows is the list of
 * FlowDataBean entries, which is null when absent.
 */
package cn.com.telvotix.beans;

import java.util.List;

public class BalanceDataBaseBean extends BaseJsonBean {

    private BalanceDataBean data;

    public BalanceDataBean getData() {
        return data;
    }

    public class BalanceDataBean {

        private double cashes;
        private List<FlowDataBean> flows;

        public double getCashes() {
            return cashes;
        }

        public List<FlowDataBean> getFlows() {
            return flows;
        }
    }
}
