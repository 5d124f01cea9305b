/*
 * Model of a list of promotional entries parsed from JSON. Each entry has a title, a link, an
 * image URL, body text and two flags: one for whether opening it needs login and one for whether
 * it offers sharing.
 */
package cn.com.telvotix.beans;

import java.util.List;

/**
 * 最新活动列表
 */
public class AdBeans extends BaseJsonBean {

    /**
     * Stays null if the reply has no data array.
     */
    private List<AdBean> data;

    public List<AdBean> getData() {
        return data;
    }

    /**
     * A non-static inner class with only getters, so its values come only from deserialization.
     */
    public class AdBean {
        private String title;
        private String url;
        private String img_url;
        private String content;
        private boolean need_login;
        private boolean need_share;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getContent() {
            return content;
        }

        public boolean isNeed_login() {
            return need_login;
        }

        public boolean isNeed_share() {
            return need_share;
        }
    }
}
