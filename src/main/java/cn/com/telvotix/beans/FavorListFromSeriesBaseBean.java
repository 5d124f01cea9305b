/*
 * Holds two promotion lists and an is_recommend flag. This class does not choose between the
 * lists, so the caller must check the flag before reading list or recommend_list.
 */
package cn.com.telvotix.beans;

import java.util.ArrayList;

/**
 * 一个车系的优惠；没有时为推荐优惠
 */
public class FavorListFromSeriesBaseBean extends BaseJsonBean {

    private FavorListFromSeriesDataBean data;

    public FavorListFromSeriesDataBean getData() {
        return data;
    }

    public class FavorListFromSeriesDataBean {

        private boolean is_recommend;
        private ArrayList<FavorListContentBean> list;
        private ArrayList<FavorListContentBean> recommend_list;

        public boolean isIs_recommend() {
            return is_recommend;
        }

        public ArrayList<FavorListContentBean> getList() {
            return list;
        }

        public ArrayList<FavorListContentBean> getRecommend_list() {
            return recommend_list;
        }
    }

}
