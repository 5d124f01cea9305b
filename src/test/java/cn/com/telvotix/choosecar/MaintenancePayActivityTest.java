/*
 * Exercises the maintenance payment screen: loading the order, the coupon and payment method
 * choices, the pay request, the Alipay and WeChat outcomes, and leaving. Tests build the screen
 * through a stored controller so it can be destroyed before the next one and at tear-down. They
 * set each backend answer just before the action that triggers the request. Payment SDK results
 * are set on PayTask and WXAPIFactory per activity, and a finished payment is recognised by the
 * success layout turning visible.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.Waits;
import cn.com.telvotix.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MaintenancePayActivityTest extends ScreenTest {

    /**
     * Order page answer, filled with the order money and the coupon amount. The list price is
     * fixed at 1680.
     */
    private static final String PAGE = "{\"result\":true,\"data\":{\"order_id\":\"o-5\",\"title\":\"朗逸小保养\","
            + "\"money\":%s,\"price\":1680,\"cashes\":%s}}";
    /**
     * Pay answer filled with ispay, which picks the route the tests use: alipay, wxpay or empty.
     */
    private static final String PAID = "{\"result\":true,\"data\":{\"order_id\":\"o-5\",\"ispay\":\"%s\",\"sn\":\"SN5\","
            + "\"product_name\":\"保养\",\"product_detail\":\"小保养\",\"alipay_notify_url\":\"http://n\",\"prepay_id\":\"wx-1\"}}";

    private MaintenancePayActivity a;
    /**
     * Kept so build and tearDown can destroy the running screen.
     */
    private ActivityController<MaintenancePayActivity> screen;

    @After
    public void tearDown() throws Exception {
        // its receiver of the WeChat answer goes with it
        screen.destroy();
    }

    private void open(String money, String cashes) throws Exception {
        backend.answer(gv.getMaintenanceOrderPayPageAPI(), String.format(PAGE, money, cashes));
        build(new Intent().putExtra("maintenance_order_id", "o-5"));
        assertTrue(backend.takeRequest().getBody().readUtf8().contains("maintenance_order_id=o-5"));
    }

    private void build(Intent intent) throws Exception {
        // Tests such as the coupon cap open the screen twice. Destroying the first keeps only one
        // screen, and its receiver, alive at a time.
        if (screen != null) {
            screen.destroy();
        }
        screen = Robolectric.buildActivity(MaintenancePayActivity.class, intent).setup();
        a = screen.get();
        // The loading dialog closes once the page answer has been handled, whatever it held.
        Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the form body of the pay request so tests can check the amounts sent. The page
     * request was already taken by open.
     */
    private String submit(String ispay) throws Exception {
        backend.answer(gv.getMaintenanceOrderOrderPayAPI(), String.format(PAID, ispay));
        a.findViewById(R.id.tv_submit).performClick();
        return backend.takeRequest().getBody().readUtf8();
    }

    private void waitToast(final String text) throws Exception {
        Waits.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void waitSuccess() throws Exception {
        Waits.until(() -> a.findViewById(R.id.rl_successLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void showsTheOrderWithTheCouponTaken() throws Exception {
        open("500", "100");
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_rootLayout).getVisibility());
        assertEquals("朗逸小保养", text(R.id.tv_model));
        assertEquals("500元", text(R.id.tv_myPrice));
        // The list price is grouped by thousands and struck through, unlike the money actually
        // charged.
        assertEquals("指导价：1,680元", text(R.id.tv_price));
        assertTrue((((TextView) a.findViewById(R.id.tv_price)).getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("(可抵用100.00元)", text(R.id.tv_balance));
        // With money 500 and a coupon of 100, the coupon is taken by default and 500 - 100 leaves
        // 400.00 to pay.
        assertEquals("400.00元", text(R.id.tv_payPrice));
    }

    @Test
    public void noOrderOrARefusalKeepsThePageHidden() throws Exception {
        for (String json : new String[] {"{\"result\":true,\"data\":null}", "{\"result\":false,\"errmsg\":\"订单已关闭\"}"}) {
            backend.answer(gv.getMaintenanceOrderPayPageAPI(), json);
            build(new Intent());
            assertEquals(View.GONE, a.findViewById(R.id.ll_rootLayout).getVisibility());
        }
    }

    @Test
    public void aRefusedPaymentIsToldAndNothingIsPaid() throws Exception {
        open("500", "100");
        backend.answer(gv.getMaintenanceOrderOrderPayAPI(), "{\"result\":false,\"errmsg\":\"抵用券已失效\"}");
        a.findViewById(R.id.tv_submit).performClick();
        waitToast("抵用券已失效");
        // No pay info means the Alipay task was never started.
        assertNull(PayTask.getLastPayInfo(a));
        assertEquals(View.GONE, a.findViewById(R.id.rl_successLayout).getVisibility());
        // an answer without data pays nothing either
        backend.answer(gv.getMaintenanceOrderOrderPayAPI(), "{\"result\":true,\"data\":null}");
        a.findViewById(R.id.tv_submit).performClick();
        // Three requests are expected: the page, the refused payment and this one.
        Waits.until(() -> backend.requestCount() == 3);
        Thread.sleep(300);
        // The pause and idle let any callback posted by the late answer run before the dialog and
        // success view are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(PayTask.getLastPayInfo(a));
        assertEquals(View.GONE, a.findViewById(R.id.rl_successLayout).getVisibility());
    }

    @Test
    public void theMethodIsOneOfTwoAndTheCouponToggles() throws Exception {
        open("500", "100");
        a.findViewById(R.id.rl_weixinLayout).performClick();
        // Tapping the WeChat row checks its box and clears the Alipay one, so only one method is
        // chosen at a time.
        assertEquals(R.drawable.checkbox_checked, shadowOf(a.findViewById(R.id.tv_weixin_check).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.checkbox_unchecked, shadowOf(a.findViewById(R.id.tv_alipay_check).getBackground()).getCreatedFromResId());
        a.findViewById(R.id.rl_balanceLayout).performClick();
        assertFalse(((CheckBox) a.findViewById(R.id.cb_balanceCheck)).isChecked());
        // Turning the coupon off puts the full 500.00 back on the bill.
        assertEquals("500.00元", text(R.id.tv_payPrice));
        String body = submit("wxpay");
        assertTrue(body, body.contains("maintenance_order_id=o-5") && body.contains("cashes=0.0")
                && body.contains("real_cashes=500.0") && body.contains("payment_type=wxpay"));
        // WeChat was not marked installed on this screen, so the wxpay answer ends in a toast
        // instead of a payment.
        waitToast("您尚未安装微信");
    }

    @Test
    public void noCouponIsGreyedAndACouponAboveThePriceCoversIt() throws Exception {
        open("500", "0");
        // A zero coupon disables the checkbox and leaves the full price.
        assertFalse(a.findViewById(R.id.cb_balanceCheck).isEnabled());
        assertEquals("500.00元", text(R.id.tv_payPrice));
        open("500", "800");
        // A coupon of 800 is capped at the money of 500, so nothing remains to pay.
        assertEquals("(可抵用500.00元)", text(R.id.tv_balance));
        assertEquals("0.00元", text(R.id.tv_payPrice));
        String body = submit("");
        // With nothing left to pay, no payment type is sent, and an empty ispay goes straight to
        // the success view.
        assertFalse(body, body.contains("payment_type"));
        waitSuccess();
    }

    @Test
    public void alipayPaysAndTheOrderOpens() throws Exception {
        open("500", "100");
        // Status 9000 is the one this test treats as paid. It is set before submit so the screen
        // finds it when the pay answer arrives.
        PayTask.setResult(a, "resultStatus={9000};memo={};result={success=\"true\"}");
        String body = submit("alipay");
        assertTrue(body, body.contains("cashes=100.0") && body.contains("real_cashes=400.0") && body.contains("payment_type=alipay"));
        waitSuccess();
        // The pay info handed to Alipay carries the serial, product name and detail from the pay
        // answer, plus the 400.00 left after the coupon.
        assertTrue(PayTask.getLastPayInfo(a).contains("out_trade_no=\"SN5\"&subject=\"保养\"&body=\"小保养\"&total_fee=\"400.00\""));
        // On the success view the action bar is hidden and back does nothing, so the only way out
        // is the order button.
        assertFalse(a.getActionBar().isShowing());
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.tv_showOrder).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(MaintenanceOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("o-5", order.getStringExtra("maintenance_order_id"));
        // The order screen is opened with clear-top, and the pay screen finishes itself.
        assertTrue((order.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void alipayFailuresAreToldAndThePageStays() throws Exception {
        open("500", "100");
        // No result is set for this first try, and the screen still shows a toast. Codes 6002 and
        // 4000 then each give their own toast.
        submit("alipay");
        waitToast("取消支付");
        PayTask.setResult(a, "resultStatus={6002};memo={};result={}");
        submit("alipay");
        waitToast("网络异常,请检查网络连接!");
        PayTask.setResult(a, "resultStatus={4000};memo={};result={}");
        submit("alipay");
        waitToast("订单支付失败");
        assertEquals(View.GONE, a.findViewById(R.id.rl_successLayout).getVisibility());
    }

    @Test
    public void weChatAnswersThroughItsEntryPage() throws Exception {
        open("500", "100");
        WXAPIFactory.setWXAppInstalled(a, true);
        a.findViewById(R.id.rl_weixinLayout).performClick();
        // Codes -2, -1 and -5 each pair with a toast in told by position. The last code, 0, has no
        // toast and must end in the success view.
        int[] codes = {-2, -1, -5, 0};
        String[] told = {"取消支付", "订单支付失败", "错误"};
        for (int i = 0; i < codes.length; i++) {
            WXAPIFactory.setPayErrCode(a, codes[i]);
            submit("wxpay");
            // A one-element array lets the lambda hand the started intent out, since a lambda can
            // only capture effectively final locals.
            final Intent[] wx = new Intent[1];
            Waits.until(() -> (wx[0] = shadowOf(a).getNextStartedActivity()) != null);
            assertEquals(WXPayEntryActivity.class.getName(), wx[0].getComponent().getClassName());
            // Building the entry activity from the intent the pay screen started delivers the code
            // back to it. The loop then waits for the resulting toast, or for the success view
            // after the last code.
            Robolectric.buildActivity(WXPayEntryActivity.class, wx[0]).setup();
            if (i < told.length) {
                waitToast(told[i]);
            }
        }
        waitSuccess();
    }

    @Test
    public void leavingAsksFirst() throws Exception {
        open("500", "100");
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // Cancel only closes the question; the screen stays.
        tip.findViewById(R.id.cancelTV).performClick();
        assertFalse(tip.isShowing());
        assertFalse(a.isFinishing());
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Confirm leaves with RESULT_CANCELED and finishes the screen.
        tip.findViewById(R.id.confirmTV).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backShowsTheQuestionAndLeavesOnlyOnItsYes() throws Exception {
        open("500", "100");
        a.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        // Back only asks; the screen finishes on confirm alone.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTV).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void theHotlineIsDialed() throws Exception {
        open("500", "100");
        a.findViewById(R.id.call_layout).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008008888", dial.getData().toString());
        // One tap starts a single dial intent and nothing else.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
