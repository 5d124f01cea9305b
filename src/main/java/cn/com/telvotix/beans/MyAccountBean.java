/*
 * Holds two double amounts, cashes and model_cashes, each with a plain getter and setter. Both
 * default to 0.0.
 */
package cn.com.telvotix.beans;

public class MyAccountBean {

    private double cashes;
    private double model_cashes;

    public double getCashes() {
        return cashes;
    }

    public void setCashes(double cashes) {
        this.cashes = cashes;
    }

    public double getModel_cashes() {
        return model_cashes;
    }

    public void setModel_cashes(double model_cashes) {
        this.model_cashes = model_cashes;
    }
}
