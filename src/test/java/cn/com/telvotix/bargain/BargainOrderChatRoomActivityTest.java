/*
 * Robolectric tests for BargainOrderChatRoomActivity. msg() and chat() build message and
 * order-detail JSON. open() queues that answer, builds the screen for order 9 and waits until the
 * list holds the expected rows plus one header item and the bottom button carries a tag, the
 * status it last applied. row() and tap() shift indexes past that header, status() pushes a new
 * status through the refresh_bargain_order broadcast, and next() takes the next started screen and
 * checks its class. The tests cover rendering per message type, the file cache, polling, paging
 * older messages, row actions, server checks before actions, and the bottom button and menu.
 */
package cn.com.telvotix.bargain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.Waits;
import cn.com.telvotix.beans.BargainGenerateBean;
import cn.com.telvotix.more.FeedbackDetilActivity;
import cn.com.telvotix.more.PersonalInfoActivity;
import cn.com.telvotix.widget.HomeWebView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BargainOrderChatRoomActivityTest extends BargainTestBase {

    /**
     * Builds one message with the given id and type. extra is appended raw, so it must start with
     * a comma unless it is empty.
     */
    static String msg(String id, int type, String extra) {
        return "{'id':'" + id + "','type':" + type + ",'created_time':'05-01 10:00','model':{'series_name':'朗逸','model_name':'1.4T'},"
                + "'demand':{'license_city_name':'北京','price':'120000','all_extends_ex':'白色 '},'buyer':{'avatar':''},"
                + "'sales':{'sales_id':'s7','nickname':'销售王'}" + extra + "}";
    }

    /**
     * Twelve messages with ids 1 to 12; row index i in the tests is message id i+1.
     */
    static final String ALL = msg("1", 3, ",'bargain_demand_id':'d1','order_status':2") + ","
            + msg("2", 2, ",'content':[{'content':'请','content_type':1},{'content':'支付保证金','content_type':4}]") + ","
            + msg("3", 4, ",'bargain_demand_id':'d1','order_status':2") + ","
            + msg("4", 1, ",'order_status':4,'content':[{'content':'我要投诉','content_type':1}]") + ","
            + msg("5", 1, ",'is_sales':true,'nickname':'小李','content':[{'content':'您好','content_type':1}]") + ","
            + msg("6", 5, ",'bargain_demand_id':'d1'") + ","
            + msg("7", 7, ",'is_sales':true,'nickname':'销售王','bargain_solution_id':'sol7','order_status':3") + ","
            + msg("8", 8, "") + ","
            + msg("9", 9, ",'extra_content':'销售电话：','extra_phone':'13900000000'") + ","
            + msg("10", 2, ",'content':[{'content':'联系客服','content_type':2}]") + ","
            + msg("11", 2, ",'content':[{'content':'填写问卷','content_type':3}]") + ","
            + msg("12", 2, ",'content':[{'content':'投诉','content_type':6}]");

    /**
     * Order detail answer with the given now_status and messages. feed_back_id fb1 and the
     * transacted price 120000 reach the screens started from rows.
     */
    static String chat(int status, String messages) {
        return json("{'result':true,'data':{'now_status':{'status':" + status + "},"
                + "'model':{'series_name':'朗逸','model_name':'1.4T','guide_price':135800,'transacted_price':120000},"
                + "'bargain_money':500,'pre_payment_selected':1,'pre_payments':[{'type':1,'money':500,'title':'普通'}],"
                + "'pay_notice':{'text':'说明'},'notice_text':'n','notice_expired_seconds':60,'feed_back_id':'fb1',"
                + "'messages':[" + messages + "]}}");
    }

    /**
     * Kept so a test can destroy the first screen before building another.
     */
    private ActivityController<BargainOrderChatRoomActivity> controller;

    private BargainOrderChatRoomActivity open(String answer, final int rows) throws Exception {
        backend.answer(gv.getBargainDetailNewAPI(), answer);
        controller = Robolectric.buildActivity(BargainOrderChatRoomActivity.class, new Intent().putExtra("order_id", "9")).setup();
        final BargainOrderChatRoomActivity a = controller.get();
        // The count is rows + 1 because the list carries a header view at position 0.
        Waits.until(() -> list(a).getAdapter().getCount() == rows + 1 && a.findViewById(R.id.tv_bottomBtn).getTag() != null);
        return a;
    }

    private ListView list(BargainOrderChatRoomActivity a) {
        return (ListView) a.findViewById(R.id.listView);
    }

    private View row(BargainOrderChatRoomActivity a, int i) {
        // Position i + 1 skips the header, and a fresh row view is built from the adapter.
        return list(a).getAdapter().getView(i + 1, null, list(a));
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void tap(BargainOrderChatRoomActivity a, int i) {
        ListAdapter adapter = list(a).getAdapter();
        list(a).performItemClick(row(a, i), i + 1, adapter.getItemId(i + 1));
    }

    private void status(BargainOrderChatRoomActivity a, final int status) throws Exception {
        backend.answer(gv.getBargainDetailNewAPI(), chat(status, ""));
        gv.getLbm().sendBroadcast(new Intent("refresh_bargain_order"));
        // The button tag holds the applied status, so waiting on it waits for the refresh to land.
        Waits.until(() -> Integer.valueOf(status).equals(a.findViewById(R.id.tv_bottomBtn).getTag()));
    }

    private Intent next(BargainOrderChatRoomActivity a, Class<?> screen) {
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), it.getComponent().getClassName());
        return it;
    }

    private boolean colored(View v, int id) {
        Spanned s = (Spanned) ((TextView) v.findViewById(id)).getText();
        // True when any part of the text carries a ForegroundColorSpan.
        return s.getSpans(0, s.length(), ForegroundColorSpan.class).length > 0;
    }

    @Test
    public void showsEveryMessageTypeAndCachesThem() throws Exception {
        BargainOrderChatRoomActivity a = open(chat(2, ALL), 12);
        // The first load sends no first_id because nothing is cached yet.
        assertFalse(nextBody().contains("first_id"));
        assertEquals("朗逸 砍价中", a.getTitle());
        View demand = row(a, 0);
        assertEquals("上牌城市：北京", text(demand, R.id.tv_city));
        // A type-3 row appends an uncoloured 完善购车需求》 link; the type-5 row checked below colours
        // it.
        assertEquals("白色 完善购车需求》", text(demand, R.id.tv_demand));
        assertFalse(colored(demand, R.id.tv_demand));
        // The content pieces of a type-2 message are joined into one text.
        assertEquals("请支付保证金", ((TextView) ((ViewGroup) row(a, 1)).getChildAt(0)).getText().toString());
        // A type-1 message with order_status 4 gets 查看详情》 appended.
        assertEquals("我要投诉查看详情》", text(row(a, 3), R.id.tv_content));
        assertEquals("小李", text(row(a, 4), R.id.nick_name_tv));
        assertTrue(colored(row(a, 5), R.id.tv_demand));
        assertEquals("销售王", text(row(a, 6), R.id.tv_salersName));
        assertEquals("120000元", text(row(a, 7), R.id.tv_price));
        assertEquals("销售王", text(row(a, 8), R.id.sales_name));
        // The type-9 row joins extra_content and extra_phone.
        assertEquals("销售电话：13900000000", text(row(a, 8), android.R.id.text2));
        TextView button = (TextView) a.findViewById(R.id.tv_bottomBtn);
        assertEquals("调整出价", button.getText().toString());
        assertTrue(button.isEnabled());
        // Messages are cached in a file named by the order id plus chatroom.ser.
        assertTrue(new File(a.getFilesDir(), "9chatroom.ser").exists());
        assertTrue(a.findViewById(R.id.tips).getAnimation() != null);
        Waits.until(() -> broadcast("refresh_bargain_order_list") != null);
    }

    @Test
    public void restoresTheCacheThenPollsForNewerMessages() throws Exception {
        open(chat(2, ALL), 12);
        controller.destroy();
        nextBody();
        // Drops the first screen's broadcasts, so the wait below only sees one sent by the second
        // screen.
        broadcasts.clear();
        backend.answer(gv.getBargainDetailNewAPI(), chat(3, ""));
        BargainOrderChatRoomActivity a = Robolectric.buildActivity(BargainOrderChatRoomActivity.class,
                new Intent().putExtra("order_id", "9")).setup().get();
        // The 12 cached messages plus the header show before any answer arrives. The request asks
        // only for messages after the newest cached id, 12.
        assertEquals(13, list(a).getAdapter().getCount());
        assertTrue(nextBody().contains("first_id=12"));
        Waits.until(() -> "使用保证金抵扣车款".equals(((TextView) a.findViewById(R.id.tv_bottomBtn)).getText().toString()));
        Waits.until(() -> broadcast("refresh_bargain_order_list") != null);
        // This broadcast triggers the third request. Advancing the clock 120 s then brings a
        // fourth, timed one.
        gv.getLbm().sendBroadcast(new Intent("refresh_bargain_order"));
        Waits.until(() -> backend.requestCount() == 3);
        Waits.until(() -> {
            ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
            return backend.requestCount() >= 4;
        });
    }

    @Test
    public void loadsOlderMessagesAtTheTop() throws Exception {
        StringBuilder page = new StringBuilder();
        for (int i = 100; i < 120; i++) {
            // Twenty messages, ids 100 to 119, with texts m100 to m119.
            page.append(i > 100 ? "," : "").append(msg("" + i, 2, ",'content':[{'content':'m" + i + "','content_type':1}]"));
        }
        BargainOrderChatRoomActivity a = open(chat(2, page.toString()), 20);
        nextBody();
        backend.answer(gv.getBargainDetailNewAPI(), chat(2, msg("98", 2, ",'content':[]") + "," + msg("99", 2, ",'content':[]")));
        AbsListView.OnScrollListener scroll = shadowOf(list(a)).getOnScrollListener();
        // First visible item 0 of 21 means the top is reached, and the loading footer shows.
        scroll.onScroll(list(a), 0, 5, 21);
        assertEquals(View.VISIBLE, a.findViewById(R.id.footer_layout).getVisibility());
        // Settling at the top asks for the page older than the oldest shown id, 100.
        scroll.onScrollStateChanged(list(a), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // settling at the top again before the page arrives asks for it only once
        scroll.onScrollStateChanged(list(a), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(nextBody().contains("last_id=100"));
        // The two older messages join the 20 rows plus the header: 23.
        Waits.until(() -> list(a).getAdapter().getCount() == 23);
        // The extra wait shows that the second idle event sent no further page request.
        Thread.sleep(300);
        assertEquals(2, backend.requestCount());
        // Messages 98 and 99 are inserted above m100, which moves m100 to row 2.
        assertEquals("m100", ((TextView) ((ViewGroup) row(a, 2)).getChildAt(0)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.footer_layout).getVisibility());
        // A failed page answer is expected to remove the header view.
        backend.answer(gv.getBargainDetailNewAPI(), json("{'result':false,'errmsg':'出错了'}"));
        scroll.onScroll(list(a), 0, 5, 23);
        scroll.onScrollStateChanged(list(a), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Waits.until(() -> list(a).getHeaderViewsCount() == 0);
    }

    @Test
    public void leavingWhileAPollIsAnsweredEndsThePolling() throws Exception {
        BargainOrderChatRoomActivity a = open(chat(2, ""), 0);
        nextBody();
        // The refresh gets a 500. The screen is then finished and destroyed while the clock is
        // pushed past 120 s ten times, and no request beyond the first two may follow.
        backend.answer(gv.getBargainDetailNewAPI(), new MockResponse().setResponseCode(500));
        gv.getLbm().sendBroadcast(new Intent("refresh_bargain_order"));
        ShadowLooper.idleMainLooper();
        nextBody();
        a.finish();
        controller.destroy();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        }
        assertEquals(2, backend.requestCount());
    }

    @Test
    public void tappingAMessageOpensItsScreen() throws Exception {
        BargainOrderChatRoomActivity a = open(chat(2, ALL), 12);
        tap(a, 2);
        Intent plan = next(a, SolutionDetailActivity.class);
        // A type-4 row opens plan type 1 with the demand id, status and feedback id, plus a pay
        // bean holding action 1 and the transacted price.
        assertEquals(1, plan.getIntExtra("type", 0));
        assertEquals("d1", plan.getStringExtra("demand_id"));
        assertEquals("2", plan.getStringExtra("order_status"));
        assertEquals("fb1", plan.getStringExtra("feed_back_id"));
        BargainGenerateBean pay = (BargainGenerateBean) plan.getSerializableExtra("pay");
        assertEquals(1, pay.getAction());
        assertEquals(120000, pay.getModel().getTransacted_price(), 0);
        // A type-7 sales plan opens SolutionDetailActivity as type 2 with its solution id.
        tap(a, 6);
        plan = next(a, SolutionDetailActivity.class);
        assertEquals(2, plan.getIntExtra("type", 0));
        assertEquals("sol7", plan.getStringExtra("solution_id"));
        // The complaint message (type 1, order_status 4) opens the feedback detail screen with
        // fb1.
        tap(a, 3);
        assertEquals("fb1", next(a, FeedbackDetilActivity.class).getStringExtra("feedbacks_id"));
        // A content_type 2 piece dials the service number.
        tap(a, 9);
        assertEquals("tel:4008008888", shadowOf(a).getNextStartedActivity().getDataString());
        row(a, 6).findViewById(R.id.avatar).performClick();
        assertEquals("s7", next(a, BargainSalesInfoActivity.class).getStringExtra("sales_id"));
        row(a, 8).findViewById(android.R.id.text2).performClick();
        assertEquals("tel:13900000000", shadowOf(a).getNextStartedActivity().getDataString());
        // The buyer's avatar on the demand row opens personal info, while a plain sales text
        // message starts nothing.
        row(a, 0).findViewById(R.id.avatar).performClick();
        next(a, PersonalInfoActivity.class);
        tap(a, 4);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void actionsAskTheServerFirst() throws Exception {
        BargainOrderChatRoomActivity a = open(chat(2, ALL), 12);
        nextBody();
        backend.answer(gv.getBargainsCheckMethodAPI(), json("{'result':true,'data':{'status':false,'text':'请先完善需求'}}"));
        // Pay content (content_type 4) first posts a check. A false status toasts its text and
        // opens no screen.
        tap(a, 1);
        assertTrue(nextBody().contains("content_type=4"));
        Waits.until(() -> "请先完善需求".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        backend.answer(gv.getBargainsCheckMethodAPI(), json("{'result':true,'data':{'status':true}}"));
        // Once the check passes, each tap opens its screen: pay content (4) the pay screen, survey
        // content (3) the web view at the survey URL plus the order id, complaint content (6) the
        // report screen, and the demand row (checked as 5) the demand form.
        int[] rows = { 1, 10, 11, 0 };
        Class<?>[] screens = { BargainPayActivity.class, HomeWebView.class, ReportNewActivity.class, BargainDemandActivity.class };
        for (int i = 0; i < rows.length; i++) {
            tap(a, rows[i]);
            Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
            Intent it = next(a, screens[i]);
            if (i == 0) {
                assertEquals("9", ((BargainGenerateBean) it.getSerializableExtra("data")).getOrder_id());
            } else if (i == 1) {
                assertEquals(GlobalVariable.WENJUAN_WAP_URL + "9", it.getStringExtra("url"));
            } else {
                assertEquals("9", it.getStringExtra("order_id"));
            }
        }
        // The check bodies arrive in tap order: 4, 3, 6, 5.
        assertTrue(nextBody().contains("content_type=4"));
        assertTrue(nextBody().contains("content_type=3"));
        assertTrue(nextBody().contains("content_type=6"));
        assertTrue(nextBody().contains("content_type=5"));
    }

    @Test
    public void theBottomButtonFollowsTheStatus() throws Exception {
        BargainOrderChatRoomActivity a = open(chat(1, ""), 0);
        // Each case holds a status, the expected label and the screen a click opens; null means
        // the button is disabled. Labels repeat across statuses: for example, 4 shows the same
        // label as 3 but cannot be clicked.
        Object[][] cases = { { 1, "支付保证金，开始砍价", BargainPayActivity.class }, { 2, "调整出价", SolutionDetailEditActivity.class },
                { 3, "使用保证金抵扣车款", ConfirmBuyCarNewActivity.class }, { 15, "完善购车需求", BargainDemandActivity.class },
                { 4, "使用保证金抵扣车款", null }, { 9, "调整出价", null }, { 10, "支付保证金，开始砍价", null },
                { 16, "完善购车需求", null }, { 17, "调整出价", null } };
        TextView button = (TextView) a.findViewById(R.id.tv_bottomBtn);
        for (Object[] c : cases) {
            status(a, (Integer) c[0]);
            assertEquals(c[1], button.getText().toString());
            assertEquals(c[2] != null, button.isEnabled());
            if (c[2] != null) {
                button.performClick();
                Intent it = next(a, (Class<?>) c[2]);
                // The pay screen gets the order id inside its bean; the other screens get it as a
                // string extra.
                assertEquals("9", c[2] == BargainPayActivity.class
                        ? ((BargainGenerateBean) it.getSerializableExtra("data")).getOrder_id() : it.getStringExtra("order_id"));
            }
        }
    }

    @Test
    public void theMoreMenuCallsOrCancels() throws Exception {
        BargainOrderChatRoomActivity a = open(chat(4, ""), 0);
        a.findViewById(R.id.tv_bottomMoreBtn).performClick();
        View menu = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        // At status 4 the menu hides cancel and offers only the call.
        assertEquals(View.GONE, menu.findViewById(R.id.cancel).getVisibility());
        menu.findViewById(R.id.call).performClick();
        assertEquals("tel:4008008888", shadowOf(a).getNextStartedActivity().getDataString());
        status(a, 1);
        // Skips the load and refresh bodies so that the next body read is the cancel.
        nextBody();
        nextBody();
        a.findViewById(R.id.tv_bottomMoreBtn).performClick();
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        backend.answer(gv.getBargainCancelNewAPI(), json("{'result':true}"));
        // Confirming sends the cancel with the order id and the current status 1. After a fourth
        // request, the home tip broadcast asks to close the tip.
        confirm.findViewById(R.id.expose_confirm).performClick();
        String body = nextBody();
        assertTrue(body, body.contains("order_id=9") && body.contains("order_status=1"));
        Waits.until(() -> backend.requestCount() == 4 && broadcast("home_order_tip_broadcast") != null);
        assertTrue(broadcast("home_order_tip_broadcast").getBooleanExtra("close_tip_flg", false));
    }
}
