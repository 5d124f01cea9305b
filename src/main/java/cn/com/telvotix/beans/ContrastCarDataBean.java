/*
 * A reply whose data is a list of ContrastCarNewBean rows; the list stays null until set.
 */
package cn.com.telvotix.beans;

import java.util.List;

/**
 * 对比列表中的车型
 */
public class ContrastCarDataBean extends BaseJsonBean {

    private List<ContrastCarNewBean> data;

    public List<ContrastCarNewBean> getData() {
        return data;
    }

}
