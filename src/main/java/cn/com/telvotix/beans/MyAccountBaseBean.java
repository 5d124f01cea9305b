/*
 * Wraps a MyAccountBean as this response's data, read through getData only.
 */
package cn.com.telvotix.beans;

public class MyAccountBaseBean extends BaseJsonBean {

    private MyAccountBean data;

    public MyAccountBean getData() {
        return data;
    }

}
