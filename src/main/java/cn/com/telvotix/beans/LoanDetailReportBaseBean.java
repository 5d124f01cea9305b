/*
 * Carries a response whose data is a LoanDetailReportDataBean. That object holds string values, a
 * cost_detail list, a list of PlanDetailBean and a feedback list of LoanFeedBackBean. Each
 * PlanDetailBean carries its own DetailBean list, so the same text-and-money pair type serves both
 * the overall cost breakdown and each plan entry. All amounts and rates stay strings with no
 * parsing or arithmetic in this code. The outer bean has no setter for data, while the nested
 * beans have plain setters.
 */
package cn.com.telvotix.beans;

import java.util.List;

/**
 * 分期详情
 */
public class LoanDetailReportBaseBean extends BaseJsonBean {


    /**
     * No setter exists, so getData returns null until the field is filled from outside this code.
     */
    private LoanDetailReportDataBean data;

    public LoanDetailReportDataBean getData() {
        return data;
    }

    /**
     * Non-static inner class, like the other nested beans here, so each instance needs an
     * enclosing LoanDetailReportBaseBean.
     */
    public class LoanDetailReportDataBean {
        private String cost;
        private String acr;
        private String acr_text;
        private String d;
        private String fv;
        private String t;
        private String c;
        /**
         * The rates are kept as strings exactly as received, so comparing or computing with them
         * requires the caller to parse them first.
         */
        private String loan_rate;
        private String y_rate;
        /**
         * Holds the same DetailBean type as PlanDetailBean.detail, so a change to DetailBean
         * affects both lists.
         */
        private List<DetailBean> cost_detail;

        /**
         * list and feedback are null until set, and the setters store the given list reference
         * without copying it.
         */
        private List<PlanDetailBean> list;
        private List<LoanFeedBackBean> feedback;


        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public List<DetailBean> getCost_detail() {
            return cost_detail;
        }

        public void setCost_detail(List<DetailBean> cost_detail) {
            this.cost_detail = cost_detail;
        }

        public String getY_rate() {
            return y_rate;
        }

        public void setY_rate(String y_rate) {
            this.y_rate = y_rate;
        }


        public String getAcr() {
            return acr;
        }

        public void setAcr(String acr) {
            this.acr = acr;
        }

        public String getAcr_text() {
            return acr_text;
        }

        public void setAcr_text(String acr_text) {
            this.acr_text = acr_text;
        }

        public String getD() {
            return d;
        }

        public void setD(String d) {
            this.d = d;
        }

        public String getFv() {
            return fv;
        }

        public void setFv(String fv) {
            this.fv = fv;
        }

        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }

        public String getC() {
            return c;
        }

        public void setC(String c) {
            this.c = c;
        }

        public String getLoan_rate() {
            return loan_rate;
        }

        public void setLoan_rate(String loan_rate) {
            this.loan_rate = loan_rate;
        }

        public List<PlanDetailBean> getList() {
            return list;
        }

        public void setList(List<PlanDetailBean> list) {
            this.list = list;
        }

        public List<LoanFeedBackBean> getFeedback() {
            return feedback;
        }

        public void setFeedback(List<LoanFeedBackBean> feedback) {
            this.feedback = feedback;
        }

    }

    /**
     * One entry of list: two strings plus its own DetailBean list, which is null until setDetail
     * is called.
     */
    public class PlanDetailBean {
        private String t;
        private String tm_n;
        private List<DetailBean> detail;

        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }

        public String getTm_n() {
            return tm_n;
        }

        public void setTm_n(String tm_n) {
            this.tm_n = tm_n;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public void setDetail(List<DetailBean> detail) {
            this.detail = detail;
        }
    }

    /**
     * A text and money pair. money is a string, so summing entries needs parsing by the caller,
     * and malformed text will fail there rather than here.
     */
    public class DetailBean {
        private String text;
        private String money;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
