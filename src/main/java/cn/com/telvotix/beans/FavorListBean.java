/*
 * The reply for one page of filtered promotions. Unlike FavorListBaseBean, it carries no filter
 * lists, only the promotions.
 */
package cn.com.telvotix.beans;

import java.util.ArrayList;

/**
 * 按地区、品牌筛选的一页优惠
 */
public class FavorListBean extends BaseJsonBean {

    private FavorListPageBean data;

    public FavorListPageBean getData() {
        return data;
    }

    public class FavorListPageBean {

        private ArrayList<FavorListContentBean> promotions;

        public ArrayList<FavorListContentBean> getPromotions() {
            return promotions;
        }
    }

}
