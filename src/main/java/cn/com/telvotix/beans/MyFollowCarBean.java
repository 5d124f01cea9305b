/*
 * Carries the response data as a list of MyFollowCarItem, read through getData.
 */
package cn.com.telvotix.beans;

import java.util.List;

public class MyFollowCarBean extends BaseJsonBean {

    private List<MyFollowCarItem> data;

    public List<MyFollowCarItem> getData() {
        return data;
    }
}
