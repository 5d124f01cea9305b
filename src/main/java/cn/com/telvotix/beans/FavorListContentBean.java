/*
 * One promotion entry with an image url, title, expiry text, city, link and a nested Dealer.
 * FavorListBean, FavorListBaseBean and FavorListFromSeriesBaseBean all use it.
 */
package cn.com.telvotix.beans;

/**
 * 一条优惠
 */
public class FavorListContentBean {

    private String img_url;
    private String title;
    /**
     * The expiry is kept as ready-made text, not a date, so nothing here parses it.
     */
    private String expire_str;
    private String city;
    private String url;
    private Dealer dealer;

    public String getImg_url() {
        return img_url;
    }

    public String getTitle() {
        return title;
    }

    public String getExpire_str() {
        return expire_str;
    }

    public String getCity() {
        return city;
    }

    public String getUrl() {
        return url;
    }

    public Dealer getDealer() {
        return dealer;
    }

    /**
     * A non-static inner class with a String id, unlike DealerInfoBean, whose id is an int.
     */
    public class Dealer {

        private String id;
        private String name;
        private String address;
        private String category;
        private boolean trust;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getCategory() {
            return category;
        }

        public boolean isTrust() {
            return trust;
        }
    }

}
