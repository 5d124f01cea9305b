/*
 * Plain serializable record with an id, name, type and three integer counts, each with a getter
 * and setter. Unlike the beans above, it is a top-level class and needs no enclosing instance.
 */
package cn.com.telvotix.beans;

import java.io.Serializable;

public class InquiryCityBean implements Serializable {

    /**
     * Fixed stream version; changing it stops earlier serialized instances from loading.
     */
    private static final long serialVersionUID = 7519396721067164056L;
    private String id;
    private String name;
    /**
     * Counts are ints that default to 0, so an unset count and a zero count read the same.
     */
    private int sales_cnt;
    private int verify_sales_cnt;
    private String type;
    private int dealer_cnt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSales_cnt() {
        return sales_cnt;
    }

    public void setSales_cnt(int sales_cnt) {
        this.sales_cnt = sales_cnt;
    }

    public int getVerify_sales_cnt() {
        return verify_sales_cnt;
    }

    public void setVerify_sales_cnt(int verify_sales_cnt) {
        this.verify_sales_cnt = verify_sales_cnt;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDealer_cnt() {
        return dealer_cnt;
    }

    public void setDealer_cnt(int dealer_cnt) {
        this.dealer_cnt = dealer_cnt;
    }


}
