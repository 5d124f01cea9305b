/*
 * Read-only model of a bargain chat room. data holds the current order status, the message list,
 * the car model, the deposit and prepayment details, a notice with its expiry, and a feedback id.
 * Each message has a type, an order status, sender flags and identity, and a list of styled
 * content pieces. It can also carry model, demand, buyer and sales blocks, plus extra text, a
 * phone and solution and demand ids. Every inner class is non-static and Serializable, so
 * serializing any one of them also writes the enclosing instance and everything it holds.
 */
package cn.com.telvotix.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 砍价聊天室。数据和消息列表会序列化缓存到文件，所以外层类也是Serializable
 */
public class BargainOrderChatRoomBean extends BaseJsonBean implements Serializable {

    /**
     * Part of the serialized form; changing it makes objects written earlier fail to load.
     */
    private static final long serialVersionUID = 1L;

    private BargainOrderChatRoomDataBean data;

    public BargainOrderChatRoomDataBean getData() {
        return data;
    }

    public class BargainOrderChatRoomDataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * now_status wraps a single int, while each message carries its own order_status.
         */
        private OrderStatusBean now_status;
        private List<MessageBean> messages;
        /**
         * This is the inner ModelBean below, not BargainGenerateModelBean, even though both hold
         * the model name, guide price and transacted price.
         */
        private ModelBean model;
        private double bargain_money;
        private double user_cashes;
        private int pre_payment_selected;
        /**
         * These are the same prepayment types as in BargainGenerateBean, so PrePaymentBean and
         * PayNoticeBean must be Serializable here too whenever they are set.
         */
        private List<PrePaymentBean> pre_payments;
        private PayNoticeBean pay_notice;
        private String notice_text;
        private long notice_expired_seconds;
        /**
         * A string id that reads as null when absent.
         */
        private String feed_back_id;

        public OrderStatusBean getNow_status() {
            return now_status;
        }

        public List<MessageBean> getMessages() {
            return messages;
        }

        public ModelBean getModel() {
            return model;
        }

        public double getBargain_money() {
            return bargain_money;
        }

        public double getUser_cashes() {
            return user_cashes;
        }

        public int getPre_payment_selected() {
            return pre_payment_selected;
        }

        public List<PrePaymentBean> getPre_payments() {
            return pre_payments;
        }

        public PayNoticeBean getPay_notice() {
            return pay_notice;
        }

        public String getNotice_text() {
            return notice_text;
        }

        public long getNotice_expired_seconds() {
            return notice_expired_seconds;
        }

        public String getFeed_back_id() {
            return feed_back_id;
        }
    }

    public class OrderStatusBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private int status;

        public int getStatus() {
            return status;
        }
    }

    /**
     * Used both by the room data and by each message's model field.
     */
    public class ModelBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String series_name;
        private String model_name;
        private double guide_price;
        private double transacted_price;

        public String getSeries_name() {
            return series_name;
        }

        public String getModel_name() {
            return model_name;
        }

        public double getGuide_price() {
            return guide_price;
        }

        public double getTransacted_price() {
            return transacted_price;
        }
    }

    /**
     * type and order_status are raw ints with no checks here.
     */
    public class MessageBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private int type;
        private int order_status;
        /**
         * Two independent flags, read through isIs_sales and isIs_sales_click.
         */
        private boolean is_sales;
        private boolean is_sales_click;
        private String avatar;
        private String nickname;
        private String created_time;
        /**
         * The content is a list of pieces, so each piece can carry its own content_type style.
         */
        private List<MessageContentBean> content;
        /**
         * Any of these four blocks reads as null when the reply leaves it out.
         */
        private ModelBean model;
        private DemandBean demand;
        private BuyerBean buyer;
        private SalesBean sales;
        private String extra_content;
        private String extra_phone;
        /**
         * Kept as strings, like the solution_id and demand_id extras that
         * SolutionDetailEditActivity sends.
         */
        private String bargain_solution_id;
        private String bargain_demand_id;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getOrder_status() {
            return order_status;
        }

        public boolean isIs_sales() {
            return is_sales;
        }

        public boolean isIs_sales_click() {
            return is_sales_click;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCreated_time() {
            return created_time;
        }

        public List<MessageContentBean> getContent() {
            return content;
        }

        public ModelBean getModel() {
            return model;
        }

        public DemandBean getDemand() {
            return demand;
        }

        public BuyerBean getBuyer() {
            return buyer;
        }

        public SalesBean getSales() {
            return sales;
        }

        public String getExtra_content() {
            return extra_content;
        }

        public String getExtra_phone() {
            return extra_phone;
        }

        public String getBargain_solution_id() {
            return bargain_solution_id;
        }

        public String getBargain_demand_id() {
            return bargain_demand_id;
        }
    }

    public class MessageContentBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String content;
        /**
         * Example: 4 falls within 3-6 of the field comment; values outside 1-6 are not rejected
         * here.
         */
        private int content_type;   //1普通 2绿色 3-6蓝色

        public String getContent() {
            return content;
        }

        public int getContent_type() {
            return content_type;
        }
    }

    public class DemandBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String license_city_name;
        /**
         * The price is a string here, unlike the double prices in ModelBean.
         */
        private String price;
        private String all_extends_ex;

        public String getLicense_city_name() {
            return license_city_name;
        }

        public String getPrice() {
            return price;
        }

        public String getAll_extends_ex() {
            return all_extends_ex;
        }
    }

    /**
     * Only the avatar is mapped; the parser ignores any other buyer fields.
     */
    public class BuyerBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }

    public class SalesBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * A message has its own avatar and nickname, and this sales block holds a separate avatar
         * and nickname as well.
         */
        private String sales_id;
        private String avatar;
        private String nickname;

        public String getSales_id() {
            return sales_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
