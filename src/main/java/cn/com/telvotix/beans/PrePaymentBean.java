/*
 * Serializable deposit option holding a type code, an amount as a double, a title and a
 * description, each read through a getter; type's values are not defined here.
 */
package cn.com.telvotix.beans;

import java.io.Serializable;

/**
 * 预付款(保证金)选项
 */
public class PrePaymentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private double money;
    private String title;
    private String description;

    public int getType() {
        return type;
    }

    public double getMoney() {
        return money;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
