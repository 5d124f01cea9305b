/*
 * Wrapper whose data field holds one BargainGenerateBean parsed from the reply.
 */
package cn.com.telvotix.beans;

public class BargainGenerateDataBean extends BaseJsonBean {

    private BargainGenerateBean data;

    public BargainGenerateBean getData() {
        return data;
    }
}
