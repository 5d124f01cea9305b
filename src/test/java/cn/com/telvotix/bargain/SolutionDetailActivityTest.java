/*
 * Tests the solution detail screen and its edit screen in Robolectric. sol builds the detail reply
 * for a given solution type and status. open registers that reply with the backend, starts the
 * screen with the matching id extra, and waits for the loaded layout. Each test then clicks
 * through and checks text, visibility, enabled state, dialogs, started activities, request bodies
 * and request counts. Counts include the initial load, so one action plus a reload gives 3.
 */
package cn.com.telvotix.bargain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.Waits;
import cn.com.telvotix.beans.BargainGenerateBean;
import cn.com.telvotix.choosecar.MapViewActivity;
import cn.com.telvotix.more.FeedbackDetilActivity;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SolutionDetailActivityTest extends BargainTestBase {

    /**
     * Builds the detail reply. statusExtra is pasted inside the status object and must start with
     * a comma, as in ",'demand_id':'d2'". The seller's plan and the buyer's demand differ in
     * price, outer colour and loan, and agree on inner colour and examination fees.
     */
    private String sol(int type, int status, long seconds, String statusExtra) {
        return json("{'result':true,'data':{'type':" + type + ",'solution_id':'sol7','sales_fake_name':'王经理',"
                + "'status':{'status':" + status + ",'seconds':" + seconds + ",'taken_surplus_time':'05-08'" + statusExtra + "},"
                + "'model':{'series_name':'朗逸','model_name':'1.4T','guide_price':'135800'},'bargain_demand':{'city_name':'北京','license_city_name':'天津'},"
                + "'sales':{'is_star':true,'name':'王','user_id':'u7','phone':'13900000000','dealer':{'id':'55','name':'大众4S店','category':'一汽大众'}},"
                + "'buyer_demand':{'price':120000,'outer_color_name':'白色','inner_color_name':'黑色','deadline_days':'7天','examination_fees':100,"
                + "'additional_products':'无','free_products':'脚垫','remark':'要现车','estimated_price':132000},"
                + "'sales_solution':{'price':125000,'outer_color_name':'黑色','inner_color_name':'黑色','is_loan':true,'deadline_days':'7天',"
                + "'examination_fees':100,'additional_products_fees':2000,'additional_products':'导航','free_products':'脚垫','remark':'有现车','estimated_price':137000}}}");
    }

    /**
     * The answer is registered before the activity is built, because setup already sends the load
     * request. Type 2 passes solution_id "sol7" and any other type passes demand_id "d1"; the
     * "pay" bean is what a later pay click forwards.
     */
    private SolutionDetailActivity open(int type, String answer) throws Exception {
        backend.answer(gv.getSolutionDetailAPI(), answer);
        Intent it = new Intent().putExtra("type", type).putExtra("order_id", "9").putExtra("order_status", "3")
                .putExtra("feed_back_id", "fb1").putExtra(type == 2 ? "solution_id" : "demand_id", type == 2 ? "sol7" : "d1")
                .putExtra("pay", new Gson().fromJson(json("{'order_id':'9','action':1}"), BargainGenerateBean.class));
        final SolutionDetailActivity a = Robolectric.buildActivity(SolutionDetailActivity.class, it).setup().get();
        // main_ll turning visible marks the reply as rendered.
        Waits.until(() -> a.findViewById(R.id.main_ll).getVisibility() == View.VISIBLE);
        return a;
    }

    private TextView tv(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    private boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Consumes the next started activity from the shadow's queue and checks its class, so two
     * calls read two different starts.
     */
    private Intent next(Activity a, Class<?> screen) {
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), it.getComponent().getClassName());
        return it;
    }

    /**
     * Fails unless the latest alert is showing, then confirms it through its confirmTV view.
     */
    private void confirmDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.confirmTV).performClick();
    }

    @Test
    public void showsTheSellersPlanAgainstTheBuyersDemand() throws Exception {
        SolutionDetailActivity a = open(2, sol(2, 9, 120, ""));
        // Type 2 loads as the seller: who_type=sales with the solution id.
        String body = nextBody();
        assertTrue(body, body.contains("who_type=sales") && body.contains("solution_id=sol7") && body.contains("order_id=9"));
        assertEquals("王经理的方案", a.getTitle());
        assertEquals("王经理的出价：", tv(a, R.id.from_who).getText());
        // 125000 from sales_solution is shown with a thousands separator.
        assertEquals("125,000", tv(a, R.id.bid_price).getText());
        assertEquals("上牌城市：天津", tv(a, R.id.license_city_name).getText());
        assertEquals("黑色", tv(a, R.id.outer_color).getText());
        // Outer colours differ, so the buyer's value is struck through. Inner colours match and
        // the buyer's line is hidden, as it is for the equal examination fees.
        assertEquals("白色", tv(a, R.id.outer_color_buyer).getText());
        assertTrue((tv(a, R.id.outer_color_buyer).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertFalse(shown(a, R.id.inner_color_buyer));
        // is_loan is true only in sales_solution, so the buyer side reads as not needed.
        assertEquals("需要", tv(a, R.id.loan).getText());
        assertEquals("不需要", tv(a, R.id.loan_buyer).getText());
        assertFalse(shown(a, R.id.examination_fees_buyer));
        assertEquals("价格：2,000元", tv(a, R.id.additional_products_fees).getText());
        assertEquals("无", tv(a, R.id.additional_products_buyer).getText());
        assertEquals("要现车", tv(a, R.id.remark_buyer).getText());
        assertEquals("费用预估：137,000元", tv(a, R.id.estimated_price).getText());
        // Status 9 with time left shows the countdown, a counter-offer button and an enabled
        // accept button, but no seller contact block.
        assertTrue(shown(a, R.id.tv_countdown));
        assertEquals("内对该方案作出回应", tv(a, R.id.tv_countdown_tip).getText());
        assertEquals("我要还价", tv(a, R.id.modify_btn).getText());
        assertTrue(shown(a, R.id.accept_btn) && a.findViewById(R.id.accept_btn).isEnabled());
        assertFalse(shown(a, R.id.sales_info_ll));
    }

    @Test
    public void eachStatusShowsItsActions() throws Exception {
        SolutionDetailActivity a = open(1, sol(1, 1, 120, ""));
        // Type 1 is the buyer's own plan, loaded with who_type=buyer and shown with the buyer's
        // price and colour.
        assertTrue(nextBody().contains("who_type=buyer"));
        assertEquals("我的方案", a.getTitle());
        assertEquals("我的出价：", tv(a, R.id.from_who).getText());
        assertEquals("120,000", tv(a, R.id.bid_price).getText());
        assertEquals("白色", tv(a, R.id.outer_color).getText());
        assertEquals("内支付", tv(a, R.id.tv_countdown_tip).getText());
        // type, status, view shown, its text (or null), enabled
        Object[][] cases = { { 1, 1, R.id.pay_btn, "支付保证金，发送砍价方案", true },
                { 1, 2, R.id.modify_btn, "调整出价", true }, { 1, 2, R.id.time_out_tip, "如长时间无人响应，建议您调整出价", true },
                { 1, 3, R.id.time_out_tip, "请在05-08前到店提车，过期将自动扣款", true }, { 1, 3, R.id.pay_btn, "使用保证金抵扣车款", true },
                { 1, 3, R.id.cancel_btn_layout, null, true }, { 1, 3, R.id.sales_info_ll, null, true },
                { 1, 3, R.id.from_who, "最终成交价：", true }, { 1, 3, R.id.deal_icon, null, true },
                { 1, 4, R.id.order_status_frozen, null, true }, { 1, 5, R.id.invalid_lable, "此方案已失效", true },
                { 1, 7, R.id.accept_btn, "调整出价", false }, { 1, 8, R.id.new_solution_btn, null, true },
                { 2, 10, R.id.pay_btn, "使用保证金抵扣车款", true }, { 2, 11, R.id.accept_btn, "我已接受其他销售的方案", false },
                { 2, 15, R.id.order_status_lock, null, true }, { 2, 15, R.id.accept_btn, "您已锁定该方案", false },
                { 2, 16, R.id.modify_btn, "我要还价", false }, { 2, 16, R.id.accept_btn, "接受此方案", true },
                { 2, 18, R.id.solution_invalid_ll, null, true } };
        // Each row opens a fresh screen with demand_id d2 in the status, and labels failures as
        // status/view name, e.g. "3/pay_btn". c[4] is a Boolean compared with isEnabled().
        for (Object[] c : cases) {
            SolutionDetailActivity s = open((Integer) c[0], sol((Integer) c[0], (Integer) c[1], 120, ",'demand_id':'d2'"));
            String what = c[1] + "/" + a.getResources().getResourceEntryName((Integer) c[2]);
            assertTrue(what, shown(s, (Integer) c[2]));
            if (c[3] != null) {
                assertEquals(what, c[3], tv(s, (Integer) c[2]).getText().toString());
            }
            assertEquals(what, c[4], s.findViewById((Integer) c[2]).isEnabled());
        }
        // Type 2 status 17 shows the invalid block without the resend button that type 1 status 8
        // offers.
        SolutionDetailActivity noResend = open(2, sol(2, 17, 120, ""));
        assertTrue(shown(noResend, R.id.solution_invalid_ll));
        assertFalse(shown(noResend, R.id.new_solution_btn));
    }

    @Test
    public void theCountdownReloadsWhenItRunsOut() throws Exception {
        // the server sends the seconds left, whatever the device's uptime
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // With seconds 2, the chronometer starts at 00:00:02.
        SolutionDetailActivity a = open(1, sol(1, 1, 2, ""));
        Chronometer countdown = (Chronometer) a.findViewById(R.id.tv_countdown);
        assertEquals("00:00:02", countdown.getText().toString());
        // Robolectric's window never turns visible, so the chronometer's own ticks are run by hand
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        countdown.getOnChronometerTickListener().onChronometerTick(countdown);
        assertEquals("00:00:01", countdown.getText().toString());
        // Three seconds have now passed against two remaining, so the tick hides the countdown and
        // reloads; the second request is that reload.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        countdown.getOnChronometerTickListener().onChronometerTick(countdown);
        assertFalse(shown(a, R.id.tv_countdown));
        Waits.until(() -> backend.requestCount() == 2);
    }

    @Test
    public void payUseTheDepositOrEditThePlan() throws Exception {
        SolutionDetailActivity a = open(1, sol(1, 1, 120, ""));
        // Status 1 pay opens the payment screen with the "pay" bean from open as its data.
        a.findViewById(R.id.pay_btn).performClick();
        assertEquals("9", ((BargainGenerateBean) next(a, BargainPayActivity.class).getSerializableExtra("data")).getOrder_id());
        a = open(1, sol(1, 3, 120, ""));
        // Status 3 pay uses the deposit toward the car and passes only the order id.
        a.findViewById(R.id.pay_btn).performClick();
        assertEquals("9", next(a, ConfirmBuyCarNewActivity.class).getStringExtra("order_id"));
        a = open(1, sol(1, 2, 120, ""));
        a.findViewById(R.id.modify_btn).performClick();
        // Status 2 editing starts for result with request code 1 and the demand id. A cancelled
        // result leaves the screen open, and RESULT_OK closes it.
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SolutionDetailEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(1, edit.requestCode);
        assertEquals("d1", edit.intent.getStringExtra("demand_id"));
        shadowOf(a).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
        shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        // The seller's plan is edited by solution id instead.
        a = open(2, sol(2, 9, 120, ""));
        a.findViewById(R.id.modify_btn).performClick();
        assertEquals("sol7", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("solution_id"));
    }

    @Test
    public void theEditScreenSubmitsTheNewPrice() throws Exception {
        Intent it = new Intent().putExtra("type", 1).putExtra("order_id", "9").putExtra("demand_id", "d1");
        SolutionDetailEditActivity e = Robolectric.buildActivity(SolutionDetailEditActivity.class, it).setup().get();
        assertEquals("调整出价", e.getTitle());
        // An empty price is refused locally with a toast, and no request is sent.
        e.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入您的出价", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.requestCount());
        ((EditText) e.findViewById(R.id.et_price)).setText("118000");
        // A result false reply shows errmsg as a toast and keeps the screen open.
        backend.answer(gv.getBidDemandSubmitAPI(), json("{'result':false,'errmsg':'出价过低'}"));
        e.findViewById(R.id.tv_submit).performClick();
        Waits.until(() -> "出价过低".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(e.isFinishing());
        backend.answer(gv.getBidDemandSubmitAPI(), json("{'result':true}"));
        e.findViewById(R.id.tv_submit).performClick();
        Waits.until(() -> e.isFinishing());
        // Skips the rejected request so the next body is the accepted one.
        nextBody();
        String body = nextBody();
        assertTrue(body, body.contains("order_id=9") && body.contains("price=118000") && body.contains("demand_id=d1"));
        // The accepted submit returns RESULT_OK and broadcasts refresh_bargain_order.
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        Waits.until(() -> broadcast("refresh_bargain_order") != null);
    }

    @Test
    public void acceptingThePlanReloadsIt() throws Exception {
        SolutionDetailActivity a = open(2, sol(2, 9, 120, ""));
        // Skips the load request.
        nextBody();
        backend.answer(gv.getAcceptSolutionAPI(), json("{'result':true}"));
        // Accepting asks for confirmation first; the request goes out only after confirmTV.
        a.findViewById(R.id.accept_btn).performClick();
        confirmDialog();
        assertTrue(nextBody().contains("solution_id=sol7"));
        // Three requests: load, accept and a reload.
        Waits.until(() -> backend.requestCount() == 3 && broadcast("refresh_bargain_order") != null);
    }

    @Test
    public void cancellingTheOrder() throws Exception {
        SolutionDetailActivity a = open(1, sol(1, 3, 120, ""));
        nextBody();
        // With state_changed false, the cancel is followed by a reload (load, cancel, reload = 3)
        // and by broadcasts that refresh the order and close home's tip.
        backend.answer(gv.getBargainCancelNewAPI(), json("{'result':true,'data':{'state_changed':false}}"));
        a.findViewById(R.id.cancel_btn).performClick();
        confirmDialog();
        String body = nextBody();
        assertTrue(body, body.contains("order_id=9") && body.contains("order_status=3"));
        Waits.until(() -> backend.requestCount() == 3 && broadcast("refresh_bargain_order") != null);
        assertTrue(broadcast("home_order_tip_broadcast").getBooleanExtra("close_tip_flg", false));
        // With state_changed true, a new alert whose button reads 知道了 appears and no reload
        // follows, so the count ends at 3 + 1 = 4.
        backend.answer(gv.getBargainCancelNewAPI(), json("{'result':true,'data':{'state_changed':true}}"));
        a.findViewById(R.id.cancel_btn).performClick();
        confirmDialog();
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirmTV) != null
                && ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirmTV)).getText().toString().equals("知道了"));
        assertEquals(4, backend.requestCount());
    }

    @Test
    public void theResendLinkOpensTheNewPlan() throws Exception {
        // Status 8 offers a resend link. Clicking it sends a request with the demand_id from
        // inside the status, d2, not the d1 from the intent.
        SolutionDetailActivity a = open(1, sol(1, 8, 120, ",'demand_id':'d2'"));
        nextBody();
        a.findViewById(R.id.new_solution_btn).performClick();
        Waits.until(() -> backend.requestCount() == 2);
        assertTrue(nextBody().contains("demand_id=d2"));
    }

    @Test
    public void salesContactMapComplaintAndReport() throws Exception {
        SolutionDetailActivity a = open(2, sol(2, 10, 120, ""));
        // The dealer category and name are joined by a space.
        assertEquals("一汽大众 大众4S店", tv(a, R.id.company_name).getText());
        assertTrue(shown(a, R.id.sale_vip));
        // The replace matches double quotes because sol has already passed its text through json.
        // A false is_star hides the badge.
        assertFalse(shown(open(2, sol(2, 10, 120, "").replace("\"is_star\":true", "\"is_star\":false")), R.id.sale_vip));
        // Calling starts an activity whose data is a tel: URI with the seller's phone.
        a.findViewById(R.id.call_phone_layout).performClick();
        assertEquals("tel:13900000000", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.map_guide_btn).performClick();
        // Map and report pass the dealer id and the order id.
        assertEquals("55", next(a, MapViewActivity.class).getStringExtra("dealer_id"));
        a.findViewById(R.id.report_btn).performClick();
        assertEquals("9", next(a, ReportNewActivity.class).getStringExtra("order_id"));
        a = open(1, sol(1, 4, 120, ""));
        // For the frozen status 4, the banner opens the feedback detail with the fb1 extra passed
        // on as feedbacks_id.
        a.findViewById(R.id.order_status_frozen).performClick();
        assertEquals("fb1", next(a, FeedbackDetilActivity.class).getStringExtra("feedbacks_id"));
    }
}
