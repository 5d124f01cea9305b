/*
 * Wrapper whose data field holds one Serializable BargainDemandDataBean.
 */
package cn.com.telvotix.beans;

public class BargainDemandBean extends BaseJsonBean {

    private BargainDemandDataBean data;

    public BargainDemandDataBean getData() {
        return data;
    }
}
