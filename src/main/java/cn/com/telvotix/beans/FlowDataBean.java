/*
 * One flow entry: description, date text, the double amounts before and after, the change, and an
 * int sign. CashDataBaseBean and FlowsDataBaseBean both list these entries.
 */
package cn.com.telvotix.beans;

public class FlowDataBean {

    private String desc;
    private String date;
    private double before;
    private double after;
    private double change;
    private int sign;

    public String getDesc() {
        return desc;
    }

    public String getDate() {
        return date;
    }

    public double getBefore() {
        return before;
    }

    public double getAfter() {
        return after;
    }

    public double getChange() {
        return change;
    }

    public int getSign() {
        return sign;
    }
}
