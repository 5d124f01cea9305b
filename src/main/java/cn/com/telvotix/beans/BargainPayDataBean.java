/*
 * Reply model for a deposit payment: the order id, the payment-channel marker, a prepay id, the
 * product name and detail, a serial number and a notify URL. Besides its getters, BargainPayBean
 * builds the styled success message, which needs a Context to resolve the link colour.
 */
package cn.com.telvotix.beans;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import cn.com.telvotix.R;

public class BargainPayDataBean extends BaseJsonBean {

    private BargainPayBean data;

    public BargainPayBean getData() {
        return data;
    }

    public class BargainPayBean {

        private String order_id;
        private String ispay;       //alipay、wxpay，其他为已支付
        private String prepay_id;
        private String product_name;
        private String product_detail;
        private String sn;
        private String alipay_notify_url;

        public String getOrder_id() {
            return order_id;
        }

        public String getIspay() {
            return ispay;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getProduct_detail() {
            return product_detail;
        }

        public String getSn() {
            return sn;
        }

        public String getAlipay_notify_url() {
            return alipay_notify_url;
        }

        /**
         * 支付成功提示：订单号，及点击进入砍价详情的蓝色链接文字
         */
        public CharSequence getSuccessContent(Context context) {
            // The first line ends in a newline, so the link text starts on a line of its own.
            String text = "保证金支付成功！订单号：" + sn + "\n";
            SpannableString ss = new SpannableString(text + "查看砍价进度》");
            // Only the appended link is coloured, because the span runs from text.length() to the
            // end. Example: "保证金支付成功！订单号：" is 12 characters, so an 8-character sn plus the newline
            // gives a text length of 21. The 7-character link then covers 21 to 28. With the
            // EXCLUSIVE_EXCLUSIVE flag, text inserted at either edge is not coloured.
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_color)),
                    text.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }
    }
}
