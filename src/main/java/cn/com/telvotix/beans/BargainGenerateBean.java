/*
 * Serializable order model with a getter and a setter for each field, so it can be filled by the
 * parser or changed in code. It holds the order id and deposit amount, the car model, the
 * prepayment choices and the chosen one, and the user's cash balance. It also holds a pay notice
 * with a text, an expiry count and an action code. Several of these fields repeat those in
 * BargainOrderChatRoomBean's data, while the model here is the separate top-level
 * BargainGenerateModelBean.
 */
package cn.com.telvotix.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 支付保证金页的订单数据
 */
public class BargainGenerateBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String order_id;
    private double bargain_money;
    private BargainGenerateModelBean model;
    /**
     * When set, PrePaymentBean and PayNoticeBean must also be Serializable, or writing this object
     * throws NotSerializableException.
     */
    private List<PrePaymentBean> pre_payments;
    /**
     * The setter accepts any int; nothing checks it against the pre_payments list.
     */
    private int pre_payment_selected;
    /**
     * The user's cash is stored apart from bargain_money; nothing here compares the two.
     */
    private double user_cashes;
    private PayNoticeBean pay_notice;
    private String notice_text;
    private long notice_expired_seconds;
    /**
     * action is a bare int code with no checks here.
     */
    private int action;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public double getBargain_money() {
        return bargain_money;
    }

    public void setBargain_money(double bargain_money) {
        this.bargain_money = bargain_money;
    }

    public BargainGenerateModelBean getModel() {
        return model;
    }

    public void setModel(BargainGenerateModelBean model) {
        this.model = model;
    }

    public List<PrePaymentBean> getPre_payments() {
        return pre_payments;
    }

    /**
     * The setters store references as given, so this keeps the caller's list, and later changes to
     * that list show up here.
     */
    public void setPre_payments(List<PrePaymentBean> pre_payments) {
        this.pre_payments = pre_payments;
    }

    public int getPre_payment_selected() {
        return pre_payment_selected;
    }

    public void setPre_payment_selected(int pre_payment_selected) {
        this.pre_payment_selected = pre_payment_selected;
    }

    public double getUser_cashes() {
        return user_cashes;
    }

    public void setUser_cashes(double user_cashes) {
        this.user_cashes = user_cashes;
    }

    public PayNoticeBean getPay_notice() {
        return pay_notice;
    }

    public void setPay_notice(PayNoticeBean pay_notice) {
        this.pay_notice = pay_notice;
    }

    public String getNotice_text() {
        return notice_text;
    }

    public void setNotice_text(String notice_text) {
        this.notice_text = notice_text;
    }

    public long getNotice_expired_seconds() {
        return notice_expired_seconds;
    }

    public void setNotice_expired_seconds(long notice_expired_seconds) {
        this.notice_expired_seconds = notice_expired_seconds;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
