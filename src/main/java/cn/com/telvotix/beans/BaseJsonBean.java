/*
 * The common reply envelope: a result flag plus errcode and errmsg, extended by reply beans such
 * as CashDataBaseBean that add their own data field.
 */
package cn.com.telvotix.beans;

public class BaseJsonBean {

    private boolean result;
    private int errcode;
    private String errmsg;

    public boolean isResult() {
        return result;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

}
