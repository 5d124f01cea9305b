/*
 * A serializable, mutable holder for one dealer: an int id, name, address, category text and a
 * trust flag, each stored as given.
 */
package cn.com.telvotix.beans;

import java.io.Serializable;

public class DealerInfoBean implements Serializable {

    /**
     * Fixed at 1, so serialized forms written before a compatible field change still load, with
     * defaults for any added fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * An int here, while FavorListContentBean.Dealer keeps the dealer id as a String.
     */
    private int id;
    private String name;
    private String address;
    private String category;
    private boolean trust;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isTrust() {
        return trust;
    }

    public void setTrust(boolean trust) {
        this.trust = trust;
    }

}
