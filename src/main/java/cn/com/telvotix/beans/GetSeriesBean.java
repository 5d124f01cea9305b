/*
 * The reply for a series page: BaseJsonBean's status plus one data object. That object holds the
 * series with its follow count and pictures, models grouped by volume, year strings, promotions
 * each with a dealer, and a news summary. Every nested type is Serializable and non-static, so
 * each one keeps a link to its enclosing instance, and serializing any part writes the whole chain
 * up to GetSeriesBean. BaseJsonBean is not Serializable, so result, errcode and errmsg are not
 * written; after deserialization they come back as false, 0 and null. Most fields are read-only;
 * the model follow flag and several promotion fields have setters.
 */
package cn.com.telvotix.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 车系页：车系信息、按排量分组的车型、轮播优惠、评测
 */
public class GetSeriesBean extends BaseJsonBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null when it is never set, so callers check it before use.
     */
    private GetSeriesDataBean data;

    public GetSeriesDataBean getData() {
        return data;
    }

    public class GetSeriesDataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private SeriesBean series;
        private List<ModelsBean> models;
        private List<PromotionsBean> promotions;
        /**
         * Plain year strings, kept apart from the year each ModelBean carries; nothing here links
         * the two.
         */
        private List<String> years;
        private SeriesNewsBean series_news;

        public SeriesBean getSeries() {
            return series;
        }

        public List<ModelsBean> getModels() {
            return models;
        }

        public List<PromotionsBean> getPromotions() {
            return promotions;
        }

        public List<String> getYears() {
            return years;
        }

        public SeriesNewsBean getSeries_news() {
            return series_news;
        }

        /**
         * Holds only the follow total and the picture list; it carries no series name or price.
         */
        public class SeriesBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private int total_follow;
            private List<PicBean> pic;

            public int getTotal_follow() {
                return total_follow;
            }

            public List<PicBean> getPic() {
                return pic;
            }
        }

        public class SeriesNewsBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private String title;
            private int cnt;
            private String src;

            public String getTitle() {
                return title;
            }

            public int getCnt() {
                return cnt;
            }

            public String getSrc() {
                return src;
            }
        }

        public class PicBean implements Serializable {

            private static final long serialVersionUID = 1L;

            /**
             * An int type code whose values are not defined here, so the caller must branch on
             * them itself.
             */
            private int type;
            private String id;
            private String pic;

            public int getType() {
                return type;
            }

            public String getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }
        }

        /**
         * One group of models: a volume label and the models under it, so each model sits two
         * levels below the data object.
         */
        public class ModelsBean implements Serializable {

            private static final long serialVersionUID = 1L;

            /**
             * The volume is kept as text here, unlike the double volume in CarModelsBean.
             */
            private String volume;
            private List<ModelBean> list;

            public String getVolume() {
                return volume;
            }

            public List<ModelBean> getList() {
                return list;
            }

            /**
             * One model inside a volume group. Both price and market_price are text, so any
             * difference between them must be computed after parsing.
             */
            public class ModelBean implements Serializable {

                private static final long serialVersionUID = 1L;

                private String id;
                private String name;
                private String year;
                private String price;
                private String market_price;
                private String drive_way;
                private String transmission;
                /**
                 * An int code whose values are not defined here; it stays 0 when it is never set.
                 */
                private int mark;
                private boolean ask_status;
                private boolean is_follow;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getYear() {
                    return year;
                }

                public String getPrice() {
                    return price;
                }

                public String getMarket_price() {
                    return market_price;
                }

                public String getDrive_way() {
                    return drive_way;
                }

                public String getTransmission() {
                    return transmission;
                }

                public int getMark() {
                    return mark;
                }

                public boolean getAsk_status() {
                    return ask_status;
                }

                public boolean isIs_follow() {
                    return is_follow;
                }

                /**
                 * The only setter on a model, so the follow state can change locally after the
                 * reply without a new load.
                 */
                public void setIs_follow(boolean is_follow) {
                    this.is_follow = is_follow;
                }
            }
        }

        public class PromotionsBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private String id;
            private String title;
            private String url;
            private String content;
            private String img_url;
            /**
             * Like img_url, car_series and series_id, type has a setter, so these promotion fields
             * can be rewritten after reading, while id, title, url and content cannot.
             */
            private int type;
            private String car_series;
            private String series_id;
            /**
             * Stays null when it is never set, so check it before reading dealer fields.
             */
            private DealerBean dealer;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public String getContent() {
                return content;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getCar_series() {
                return car_series;
            }

            public void setCar_series(String car_series) {
                this.car_series = car_series;
            }

            public String getSeries_id() {
                return series_id;
            }

            public void setSeries_id(String series_id) {
                this.series_id = series_id;
            }

            public DealerBean getDealer() {
                return dealer;
            }

            /**
             * Holds only id, name, category and address as text, without the trust flag that
             * DealerInfoBean and FavorListContentBean.Dealer carry.
             */
            public class DealerBean implements Serializable {

                private static final long serialVersionUID = 1L;

                private String id;
                private String name;
                private String category;
                private String address;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getCategory() {
                    return category;
                }

                public String getAddress() {
                    return address;
                }
            }
        }
    }

}
