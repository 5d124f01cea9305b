/*
 * The reply for the promotion list's first load: the promotions plus region and brand filter
 * choices. Both filter lists use RegionOrBrandBean, and each promotion is a FavorListContentBean.
 */
package cn.com.telvotix.beans;

import java.util.ArrayList;

/**
 * 全部优惠首页：优惠列表及地区、品牌筛选项
 */
public class FavorListBaseBean extends BaseJsonBean {

    /**
     * Stays null until it is set from outside.
     */
    private FavorListDataBean data;

    public FavorListDataBean getData() {
        return data;
    }

    public class FavorListDataBean {

        private ArrayList<FavorListContentBean> promotions;
        private ArrayList<RegionOrBrandBean> regions;
        private ArrayList<RegionOrBrandBean> brands;

        public ArrayList<FavorListContentBean> getPromotions() {
            return promotions;
        }

        public ArrayList<RegionOrBrandBean> getRegions() {
            return regions;
        }

        public ArrayList<RegionOrBrandBean> getBrands() {
            return brands;
        }
    }

    /**
     * Shared by regions and brands: a String id, a display name and a default_show flag that can
     * only be read through its getter.
     */
    public class RegionOrBrandBean {

        private String id;
        private String name;
        private boolean default_show;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isDefault_show() {
            return default_show;
        }
    }

}
