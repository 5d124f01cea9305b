/*
 * A reply whose data is a bare list of FlowDataBean entries.
 */
package cn.com.telvotix.beans;

import java.util.List;

public class FlowsDataBaseBean extends BaseJsonBean {

    private List<FlowDataBean> data;

    public List<FlowDataBean> getData() {
        return data;
    }
}
