/*
 * Serializable holder for the deposit payment notice, whose text is read through its one getter.
 */
package cn.com.telvotix.beans;

import java.io.Serializable;

/**
 * 支付保证金的说明
 */
public class PayNoticeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;

    public String getText() {
        return text;
    }
}
