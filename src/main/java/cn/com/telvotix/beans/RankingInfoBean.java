/*
 * Serializable, so it can travel as a fragment argument; holds a series' picture, name and prices
 * string, each read through a getter only.
 */
package cn.com.telvotix.beans;

import java.io.Serializable;

/**
 * 排行榜中的一个车系，随RankingListFragment的参数传递
 */
public class RankingInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pic;
    private String name;
    private String prices;

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public String getPrices() {
        return prices;
    }
}
