/*
 * Holds named items and a total, all kept as text. Nothing here adds up the items, so total is
 * whatever value was set.
 */
package cn.com.telvotix.beans;

import java.util.List;

/**
 * 购车费用计算：各项费用及合计
 */
public class FormulaBean {

    private List<Item> items;
    private String total;

    public List<Item> getItems() {
        return items;
    }

    public String getTotal() {
        return total;
    }

    public class Item {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

}
