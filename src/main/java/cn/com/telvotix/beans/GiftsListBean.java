/*
 * Holds a reply that lists gifts: data is a list of GiftsListDataBean entries, each with a link,
 * image, title, worth, sender and expiry, and every field is read only through a getter.
 */
package cn.com.telvotix.beans;

import java.util.List;

public class GiftsListBean extends BaseJsonBean {

    private List<GiftsListDataBean> data;

    public List<GiftsListDataBean> getData() {
        return data;
    }

    public class GiftsListDataBean {

        private String url;
        private String image;
        private String title;
        private String worth;
        /**
         * expired_at is kept as the reply's raw string, and expired is a separate flag; this class
         * never derives one from the other.
         */
        private String expired_at;
        private boolean expired;
        private String sender;

        public String getUrl() {
            return url;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getWorth() {
            return worth;
        }

        public String getExpired_at() {
            return expired_at;
        }

        public boolean isExpired() {
            return expired;
        }

        public String getSender() {
            return sender;
        }
    }
}
