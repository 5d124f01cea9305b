/*
 * Wrapper whose data field holds one AskPriceDetailBean parsed from the reply.
 */
package cn.com.telvotix.beans;

/**
 * 比价详情
 */
public class AskPriceDetailBaseBean extends BaseJsonBean {

    private AskPriceDetailBean data;

    public AskPriceDetailBean getData() {
        return data;
    }

}
