/*
 * Drives the deposit payment screen through Robolectric. Each test builds the activity from an
 * order parsed out of ORDER, with the user's voucher balance filled in, then clicks views and
 * reads back text, dialogs, toasts, started activities and local broadcasts. Payment requests go
 * to the backend set up in BargainTestBase: answerPay fixes its reply, pay clicks submit and waits
 * for the request to arrive, and nextBody reads the decoded form. Because pay is called several
 * times on one activity, the Alipay and WeChat tests change the SDK result before each call and
 * wait for the matching toast or the success layout.
 */
package cn.com.telvotix.bargain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.Waits;
import cn.com.telvotix.beans.BargainGenerateBean;
import cn.com.telvotix.widget.HomeWebView;
import cn.com.telvotix.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BargainPayActivityTest extends BargainTestBase {

    /**
     * Order template in single-quote JSON for json(); the %s takes the voucher balance as a bare
     * number. Card 1 costs 500 and is preselected, and card 2 costs 2000 and alone has a
     * description. The expected amounts below are card price minus voucher, e.g. 500 − 100 =
     * 400.00元.
     */
    static final String ORDER = "{'order_id':'9','bargain_money':500,'action':1,"
            + "'model':{'model_name':'朗逸 1.4T','transacted_price':120000,'guide_price':135800},"
            + "'pre_payments':[{'type':1,'money':500,'title':'普通'},{'type':2,'money':2000,'title':'加急','description':'优先砍价'}],"
            + "'pre_payment_selected':1,'user_cashes':%s,'pay_notice':{'text':'保证金可退'},'notice_text':'尚未支付','notice_expired_seconds':600}";

    /**
     * Parses the filled template into the bean and passes it as the serializable "data" extra. It
     * runs the activity through setup() so its views and the tip dialog exist before the test
     * reads them.
     */
    private BargainPayActivity open(String cashes) {
        BargainGenerateBean bean = new Gson().fromJson(json(String.format(ORDER, cashes)), BargainGenerateBean.class);
        return Robolectric.buildActivity(BargainPayActivity.class, new Intent().putExtra("data", bean)).setup().get();
    }

    private String text(BargainPayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Registers the reply to the pay call. ispay picks the branch the screen takes next: "alipay",
     * "wxpay", or empty when the voucher covers everything. sn is the serial that the success text
     * later shows.
     */
    private void answerPay(String ispay) {
        backend.answer(gv.getBargainPayAPI(), json("{'result':true,'data':{'order_id':'9','ispay':'" + ispay
                + "','prepay_id':'wx1','sn':'SN9','product_name':'保证金','product_detail':'朗逸','alipay_notify_url':'http://n'}}"));
    }

    /**
     * Reads the request count before clicking, so the wait ends only once this click's request has
     * reached the backend, even when earlier pay calls already raised the count.
     */
    private void pay(BargainPayActivity a) throws Exception {
        int before = backend.requestCount();
        a.findViewById(R.id.tv_submit).performClick();
        Waits.until(() -> backend.requestCount() > before);
    }

    @Test
    public void showsTheOrderTheDepositAndTheTipOnce() throws Exception {
        BargainPayActivity a = open("100");
        assertEquals("朗逸 1.4T", text(a, R.id.tv_model));
        // Prices are shown with thousands separators, so 120000 becomes "120,000元".
        assertEquals("120,000元", text(a, R.id.tv_myPrice));
        assertEquals("指导价：135,800元", text(a, R.id.tv_price));
        LinearLayout cards = (LinearLayout) a.findViewById(R.id.ll_prePaymentsLayout);
        assertEquals(2, cards.getChildCount());
        assertEquals("优先砍价", ((TextView) cards.getChildAt(1).findViewById(R.id.tv_description)).getText());
        assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.tv_description).getVisibility());
        // With 100 of voucher the box starts checked, and the amount due is 500 − 100.
        assertTrue(((CheckBox) a.findViewById(R.id.cb_balanceCheck)).isChecked());
        assertEquals("(可抵用100.00元)", text(a, R.id.tv_balance));
        assertEquals("400.00元", text(a, R.id.tv_payPrice));
        // The tip dialog opens on setup with the text from pay_notice, and opening it sets the
        // session flag.
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("保证金可退", ((TextView) tips.findViewById(R.id.tv_content)).getText());
        assertTrue(gv.getBargainPayTipsShowed());
        tips.findViewById(R.id.confirmTV).performClick();
        assertFalse(tips.isShowing());
        // Closing the dialog only hides it; the menu item shows the same dialog object again.
        shadowOf(a).clickMenuItem(R.id.action_tips);
        assertTrue(tips.isShowing());
        // Clears the remembered dialog so the null check below sees only what the second activity
        // opens. That open runs in the same session, after the flag was set.
        ShadowDialog.reset();
        open("0");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theAmountFollowsTheCardAndTheVoucher() {
        BargainPayActivity a = open("100");
        LinearLayout cards = (LinearLayout) a.findViewById(R.id.ll_prePaymentsLayout);
        // Card 2 costs 2000, so with the voucher still on the amount is 2000 − 100 = 1900.00元.
        // Clicking the whole balance row toggles the box and drops the discount.
        cards.getChildAt(1).performClick();
        assertEquals("1900.00元", text(a, R.id.tv_payPrice));
        a.findViewById(R.id.rl_balanceLayout).performClick();
        assertFalse(((CheckBox) a.findViewById(R.id.cb_balanceCheck)).isChecked());
        assertEquals("2000.00元", text(a, R.id.tv_payPrice));
        // The WeChat row marks its check view by setting its background to the checked drawable.
        a.findViewById(R.id.rl_weixinLayout).performClick();
        assertEquals(R.drawable.checkbox_checked, shadowOf(a.findViewById(R.id.tv_weixin_check).getBackground()).getCreatedFromResId());
        // With a zero balance the voucher box is disabled, and the preselected 500 is charged in
        // full.
        BargainPayActivity noCash = open("0");
        assertFalse(noCash.findViewById(R.id.cb_balanceCheck).isEnabled());
        assertEquals("500.00元", text(noCash, R.id.tv_payPrice));
    }

    @Test
    public void paysWithAlipay() throws Exception {
        BargainPayActivity a = open("100");
        answerPay("alipay");
        pay(a);
        String body = nextBody();
        // The form carries the voucher used and the remaining amount as doubles (100.0 and 400.0),
        // plus the method and the selected card type.
        for (String p : new String[] { "order_id=9", "cashes=100.0", "real_cashes=400.0", "payment_type=alipay", "pre_payment_type=1" }) {
            assertTrue(body, body.contains(p));
        }
        // No result is set for the first call, and the screen reports it with this toast. The
        // order string handed to Alipay carries the amount with two decimals.
        Waits.until(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PayTask.getLastPayInfo(gv).contains("total_fee=\"400.00\""));
        // Each pair maps an Alipay resultStatus to the toast expected. The loop variable is fresh
        // each round, so the lambda may capture it.
        for (String[] answer : new String[][] { { "6002", "网络异常,请检查网络连接!" }, { "4000", "订单支付失败" } }) {
            PayTask.setResult(gv, "resultStatus={" + answer[0] + "};memo={};result={}");
            pay(a);
            Waits.until(() -> answer[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Status 9000 ends on the success layout, which includes the sn from the pay reply. The
        // action bar is hidden, and home gets a broadcast telling it to close its tip.
        PayTask.setResult(gv, "resultStatus={9000};memo={};result={}");
        pay(a);
        Waits.until(() -> a.findViewById(R.id.rl_successLayout).getVisibility() == View.VISIBLE);
        assertTrue(text(a, R.id.tv_successText).contains("SN9"));
        assertFalse(a.getActionBar().isShowing());
        Waits.until(() -> broadcast("home_order_tip_broadcast") != null);
        assertTrue(broadcast("home_order_tip_broadcast").getBooleanExtra("close_tip_flg", false));
    }

    @Test
    public void paysWithWeChat() throws Exception {
        BargainPayActivity a = open("100");
        // Selects WeChat before paying; without this click the request names alipay, as in the
        // test above.
        a.findViewById(R.id.rl_weixinLayout).performClick();
        answerPay("wxpay");
        pay(a);
        assertTrue(nextBody().contains("payment_type=wxpay"));
        // Until the SDK reports WeChat as installed, the screen stops at a toast;
        // setWXAppInstalled changes that for the rest of the test.
        Waits.until(() -> "您尚未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        WXAPIFactory.setWXAppInstalled(gv, true);
        // Each error code is replayed through WXPayEntryActivity, which the screen starts and the
        // test then builds with the same intent. Code 0 shows no toast and ends on the success
        // layout, which is checked after the loop.
        int[] codes = { -2, -1, 5, 0 };
        String[] toasts = { "取消支付", "订单支付失败", "错误", null };
        for (int i = 0; i < codes.length; i++) {
            WXAPIFactory.setPayErrCode(gv, codes[i]);
            pay(a);
            Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
            Intent wx = shadowOf(a).getNextStartedActivity();
            assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
            Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
            if (toasts[i] != null) {
                // i changes across rounds, so the lambda needs this final copy instead of
                // toasts[i].
                final String t = toasts[i];
                Waits.until(() -> t.equals(ShadowToast.getTextOfLatestToast()));
            }
        }
        Waits.until(() -> a.findViewById(R.id.rl_successLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aVoucherPaysItAllAndTheSuccessPageLeadsOn() throws Exception {
        // A balance of 1000 exceeds the 500 card, and the amount due stops at 0.00元.
        BargainPayActivity a = open("1000");
        assertEquals("0.00元", text(a, R.id.tv_payPrice));
        answerPay("");
        pay(a);
        // The leading & lets the check match the first field too, while pre_payment_type= cannot
        // match. The body must not name any payment method.
        assertFalse(("&" + nextBody()).contains("&payment_type="));
        Waits.until(() -> a.findViewById(R.id.rl_successLayout).getVisibility() == View.VISIBLE);
        // On the success page, back does not close the screen.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // The order link opens the web survey for order 9 with return hidden and pass shown, and
        // it closes this screen.
        a.findViewById(R.id.tv_showOrder).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("完善购车信息", web.getStringExtra("title"));
        assertEquals(GlobalVariable.WENJUAN_WAP_URL + "9", web.getStringExtra("url"));
        assertFalse(web.getBooleanExtra("is_show_return", true));
        assertTrue(web.getBooleanExtra("is_show_pass", false));
        assertTrue(a.isFinishing());
        // The success text starts two screens. The test accepts them in either order and requires
        // only the chat screen to get the order id.
        a.findViewById(R.id.tv_successText).performClick();
        Intent first = shadowOf(a).getNextStartedActivity();
        Intent second = shadowOf(a).getNextStartedActivity();
        Intent chat = first.getComponent().getClassName().equals(BargainOrderChatRoomActivity.class.getName()) ? first : second;
        Intent list = chat == first ? second : first;
        assertEquals(MyBargainListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(BargainOrderChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("9", chat.getStringExtra("order_id"));
    }

    @Test
    public void leavingUnpaidTellsHomeAndSendsTheReminder() throws Exception {
        BargainPayActivity a = open("100");
        // Back on an unpaid order sends the reminder request with the order id. It also broadcasts
        // the notice text and expiry from the order to home, then finishes.
        backend.answer(gv.getBidSendSmsAPI(), json("{'result':true}"));
        a.onBackPressed();
        assertTrue(nextBody().contains("order_id=9"));
        Waits.until(() -> broadcast("home_order_tip_broadcast") != null);
        Intent tip = broadcast("home_order_tip_broadcast");
        assertEquals("尚未支付", tip.getStringExtra("notice_text"));
        assertEquals(600, tip.getLongExtra("notice_expired_seconds", 0));
        assertTrue(a.isFinishing());
    }
}
