/*
 * Drives the home tab against an HTTP server from okhttp's mockwebserver. Each test sets the
 * c_homepage_style condition and queues an answer for that style's API: the home API for "1", the
 * index bargain list API for "2". It then builds the activity and waits in loaded() until the
 * expected request count is reached and the swipe refresh has stopped. Tests then check views,
 * started intents, cached files and reloads caused by broadcasts, pulls and city changes. The
 * application object gv carries the session shared with other screens: token, city, anonymity,
 * unread count and pushes.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.HomeActivity;
import cn.com.telvotix.R;
import cn.com.telvotix.Waits;
import cn.com.telvotix.bargain.BargainDemandActivity;
import cn.com.telvotix.bargain.BargainLaunchActivity;
import cn.com.telvotix.bargain.BargainOrderChatRoomActivity;
import cn.com.telvotix.bargain.BargainOrderListActivity;
import cn.com.telvotix.bargain.BargainPayActivity;
import cn.com.telvotix.beans.BargainGenerateBean;
import cn.com.telvotix.beans.CityBean;
import cn.com.telvotix.beans.JPushMessageBean;
import cn.com.telvotix.login.LoginActivity;
import cn.com.telvotix.more.SetupActivity;
import cn.com.telvotix.special.CheapCarListActivity;
import cn.com.telvotix.special.SpecialCarDetailActivity;
import cn.com.telvotix.widget.HomeWebView;
import cn.com.telvotix.widget.MySwipeRefreshLayout;
import cn.com.telvotix.widget.SideBar;
import cn.topka.tapsterlib.Tapster;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The home tab (NewBuyCarMainFragment in HomeActivity), old style "1" and new style "2", 1080 px wide. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HomeTabTest {

    /**
     * Two letter groups holding three brands; with the list's leading header row the brand list
     * has 1 + 3 rows. B's second brand (id 3, sales_cnt 15) is row 3.
     */
    static final String A_B = "{'key':'A','list':[{'id':'33','logo':'','name':'奥迪','sales_cnt':12,'bargain_cnt':30}]},"
            + "{'key':'B','list':[{'id':'15','logo':'','name':'宝马','sales_cnt':9,'bargain_cnt':21},"
            + "{'id':'3','logo':'','name':'本田','sales_cnt':15,'bargain_cnt':40}]}";
    static final String BRANDS = "'brands':[" + A_B + "]";
    /**
     * droped true shows a fall and false a rise, with dif_price in two decimals. So 1.2 is shown
     * as 1.20万 and 0.8 as 0.80万.
     */
    static final String CAR1 = "{'id':'501','img':'','full_name':'朗逸 舒适版','droped':true,'dif_price':1.2,'expired_des':'还剩3天'}";
    static final String CAR2 = "{'id':'502','img':'','full_name':'卡罗拉 精英版','droped':false,'dif_price':0.8,'expired_des':'还剩5天'}";
    /**
     * show_special_status 1 with two cars shows the special-car block; missingPartsAreHidden shows
     * that one car is not enough.
     */
    static final String SPECIAL = "'special_cars':{'show_special_status':1,'cars':[" + CAR1 + "," + CAR2 + "]}";
    /**
     * Neither ad needs a login; only the first asks to be shared.
     */
    static final String ADS = "'ad_list':[{'img_url':'','url':'http://ad/1','title':'春季促销','content':'降价','need_login':false,'need_share':true},"
            + "{'img_url':'','url':'http://ad/2','title':'新车','content':'上市','need_login':false,'need_share':false}]";

    /**
     * Set up fresh in startSession and shut down after each test.
     */
    private BackendStandIn backend;
    private GlobalVariable gv;
    /**
     * controller and home always refer to the activity opened last, so tests destroy it before
     * opening another.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void startSession() throws Exception {
        Waits.freshBroadcastManager();
        gv = (GlobalVariable) RuntimeEnvironment.getApplication();
        // use(gv) points gv's API URLs at this server, as newStyleReloadsOnOrderBroadcasts checks
        // by comparing an API URL with backend.base() plus the request path.
        backend = new BackendStandIn().use(gv);
        gv.setAnony_token("tok");
        gv.setShareVersionCode(gv.getVersionCode());
        // Logged in by default; tests switch to anonymous to reach the login redirects.
        gv.setAnony(false);
        // The city drives the special-car heading and the region_id that is sent.
        gv.setCity("北京");
    }

    @After
    public void stopBackend() throws Exception {
        backend.shutdown();
        Waits.freshBroadcastManager();
    }


    /** Opens the home tab in the given style, its request answered with body (null: status 500), and waits for the load. */
    private void open(boolean newStyle, String body) throws Exception {
        // The condition must be set before setup, because the tab sends its first request while
        // the activity is being set up.
        Tapster.setCondition(gv, "c_homepage_style", newStyle ? "2" : "1");
        String api = newStyle ? gv.getIndexBargainListAPI() : gv.getHomeAPI();
        if (body == null) {
            backend.answer(api, new MockResponse().setResponseCode(500));
        } else {
            backend.answer(api, body);
        }
        // The load fires during setup, so the expected count is taken before it: one more than
        // already made.
        int requests = backend.requestCount() + 1;
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        loaded(requests);
    }

    /** Waits until the given number of requests were made and the refresh has ended. */
    private void loaded(final int requests) throws Exception {
        // Both checks are needed: the count shows the request went out, and the ended refresh
        // shows its answer was handled.
        Waits.until(() -> backend.requestCount() >= requests && !refresh().isRefreshing());
        // Runs UI work posted while the answer was handled, before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    private MySwipeRefreshLayout refresh() {
        return (MySwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout);
    }

    /** A home answer with the data's fields (' for "), skins off unless given. */
    static String ok(String data) {
        // For example, ok("'brands':[]") gives
        // {"result":true,"errcode":0,"errmsg":"","data":{"skins":{"show":false},"brands":[]}}.
        // Data that already has skins gets no skins entry added, and every ' becomes a double
        // quote.
        return ("{'result':true,'errcode':0,'errmsg':'','data':{" + (data.contains("'skins'") ? "" : "'skins':{'show':false},")
                + data + "}}").replace('\'', '"');
    }

    private String nextBody() throws Exception {
        // Decoding lets checks match plain text such as size=1080,335, whose comma is otherwise
        // percent-encoded.
        return URLDecoder.decode(backend.takeRequest().getBody().readUtf8(), "UTF-8");
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private Intent tap(View v) {
        v.performClick();
        // Idling lets clicks that post their screen start run first; getNextStartedActivity gives
        // null when nothing started.
        ShadowLooper.idleMainLooper();
        return shadowOf(home).getNextStartedActivity();
    }

    private Intent tap(int id) {
        return tap(view(id));
    }

    private static void assertOpens(Class<?> screen, Intent it) {
        assertEquals(screen.getName(), it.getComponent().getClassName());
    }

    private ListView brands() {
        return (ListView) home.findViewById(R.id.brandsLV);
    }

    private void send(Intent it) {
        // Sent on gv's manager, then the looper is idled so the receivers have run before the next
        // assertion.
        gv.getLbm().sendBroadcast(it);
        ShadowLooper.idleMainLooper();
    }

    /** A downward drag on the list, as a user pulls to refresh. */
    private void pull() throws Exception {
        MySwipeRefreshLayout layout = refresh();
        // All events share one timestamp; only the y position changes.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        // Ten moves of 150 px, from y 150 to 1500, make a 1400 px drag, which the assertion below
        // shows is enough to start a refresh.
        for (int y = 150; y <= 1500; y += 150) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 1500, 0));
        assertTrue(layout.isRefreshing());
        // the spinner's animation, which ends in the refresh, runs as the window draws: not here
        View spinner = layout.getChildAt(0) instanceof ImageView ? layout.getChildAt(0) : layout.getChildAt(1);
        // onAnimationEnd is not public, so it is looked up as a declared method and made
        // accessible before the call.
        Method end = spinner.getClass().getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
        ShadowLooper.idleMainLooper();
    }

    private void assertNoMoreRequests(int count) throws Exception {
        // The sleep gives a stray request time to reach the server before the count is read.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(count, backend.requestCount());
    }

    @Test
    public void homeDataIsPostedWithWidthAndCityThenCachedForTheNextStart() throws Exception {
        // Old style with brands, two special cars, one hot series and a bargain alert.
        open(false, ok(BRANDS + "," + SPECIAL + ",'hot_series':[{}],'has_bargain_alert':true,'bargain_alert':'有新报价','bargain_order_id':'77'"));
        String body = nextBody();
        // The body carries the 1080 px width with 335, the height the bargain guide's spacer takes
        // under a banner. It also carries the city's non-empty region id.
        assertTrue(body, body.contains("app_from=official") && body.contains("size=1080,335")
                && body.contains("region_id=" + gv.getCity_id()) && !gv.getCity_id().isEmpty());
        // The whole answer is written to new_buycar_main.ser and the hot series list to
        // hotSeries.er, for the next start to read.
        assertTrue(new File(home.getFilesDir(), "new_buycar_main.ser").exists());
        ObjectInputStream hot = new ObjectInputStream(new FileInputStream(new File(home.getFilesDir(), "hotSeries.er")));
        assertEquals(1, ((List<?>) hot.readObject()).size());
        hot.close();
        // Dismissing the alert and resetting the shadow lets the null check after the restart see
        // only dialogs from the new start.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        controller.pause().stop().destroy();
        ShadowAlertDialog.reset();

        // the next start shows the cached data while the server fails, and no pop-up
        open(false, null);
        // The brands come from the cache file: header plus three.
        assertEquals(1 + 3, brands().getAdapter().getCount());
        assertEquals("朗逸 舒适版", text(R.id.car_name_tv1));
        // The 500 answer shows the no-reply toast while the cached data stays on screen.
        assertEquals(home.getString(R.string.dialog_message_no_reply), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void afterAFailedLoadABroadcastOrAPullToRefreshLoadsAgain() throws Exception {
        // A false result toasts its errmsg.
        open(false, "{\"result\":false,\"errcode\":1,\"errmsg\":\"城市未开通\"}");
        assertEquals("城市未开通", ShadowToast.getTextOfLatestToast());
        // The city-change broadcast reloads even after a failed load, making the second request.
        send(new Intent("change_city_broadcast"));
        loaded(2);

        backend.answer(gv.getHomeAPI(), ok(BRANDS));
        // The newly queued answer serves the pull's request, the third.
        pull();
        loaded(3);
        assertEquals(1 + 3, brands().getAdapter().getCount());
        // The city-change reload also works after a successful load.
        send(new Intent("change_city_broadcast"));
        loaded(4);
    }

    @Test
    public void anAnswerAfterTheTabIsGoneIsDropped() throws Exception {
        Tapster.setCondition(gv, "c_homepage_style", "1");
        // Headers are delayed 500 ms, so the answer arrives after the activity is destroyed.
        backend.answer(gv.getHomeAPI(), new MockResponse().setBody(ok(BRANDS)).setHeadersDelay(500, TimeUnit.MILLISECONDS));
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Waits.until(() -> backend.requestCount() == 1);
        controller.pause().stop().destroy();
        // Waiting 1 s, past that delay, and idling runs the late answer's handling; the test
        // passes only if that throws nothing.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newStyleReloadsOnOrderBroadcasts() throws Exception {
        open(true, ok(BRANDS + "," + FINAL));
        // The new style requests the index bargain list API.
        assertEquals(gv.getIndexBargainListAPI(), backend.base() + backend.takeRequest().getPath());
        // The order tip, order list refresh and order status broadcasts each cause one reload.
        send(new Intent("home_order_tip_broadcast"));
        loaded(2);
        send(new Intent("refresh_bargain_order_list"));
        loaded(3);
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("refresh_bargain_order_status"));
        ShadowLooper.idleMainLooper();
        loaded(4);
    }

    @Test
    public void cityChosenInSetupReloadsTheHomeTab() throws Exception {
        open(false, ok(BRANDS));
        // Drops the first request so nextBody reads the reload.
        backend.takeRequest();
        String beijing = gv.getCity_id();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // The location row starts a city picker for a result, fed back below as a CityBean.
        setup.findViewById(R.id.location_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(setup).getNextStartedActivityForResult();
        CityBean city = new CityBean();
        city.setName("上海");
        shadowOf(setup).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("result", city));
        // Choosing the city changes gv's region id and reloads the home tab.
        loaded(2);
        String body = nextBody();
        assertTrue(body, body.contains("region_id=" + gv.getCity_id()) && !gv.getCity_id().equals(beijing));
    }

    @Test
    public void skinsRestyleTheHeaderButtonsOnceAllIconsLoad() throws Exception {
        Buffer png = new Buffer();
        // One 8 x 8 PNG serves all six icon URLs.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        backend.answer("/icon.png", new MockResponse().setHeader("Content-Type", "image/png").setBody(png));
        String icon = "'" + backend.base() + "/icon.png'";
        open(false, ok("'skins':{'show':true,'config':{'colors':{'ask_price_btn':'#FF0000','bargain_btn':'#00FF00'},'icons':{"
                + "'ask_price_icon':" + icon + ",'bargain_icon':" + icon + ",'choose_car_icon':" + icon + ",'special_model_icon':"
                + icon + ",'promotion_icon':" + icon + ",'drive_icon':" + icon + "}}}"));
        // The buttons are restyled only after every icon has loaded, so the test waits for the
        // colored background.
        Waits.until(() -> view(R.id.ask_layout).getBackground() instanceof GradientDrawable);
        // Colors come from the skin config: red for ask price, green for bargain.
        assertEquals(Color.RED, ((GradientDrawable) view(R.id.ask_layout).getBackground()).getColor().getDefaultColor());
        assertEquals(Color.GREEN, ((GradientDrawable) view(R.id.bargain_layout).getBackground()).getColor().getDefaultColor());
        // Each of the six icons ends up as a bitmap background.
        for (int id : new int[] { R.id.ask_icon, R.id.bargain_icon, R.id.choose_logo, R.id.special_car_logo, R.id.favor_logo, R.id.bargain_logo }) {
            assertTrue(view(id).getBackground() instanceof BitmapDrawable);
        }
    }

    @Test
    public void brandTapOpensItsSeriesAndTheSideBarMovesToALetter() throws Exception {
        StringBuilder more = new StringBuilder();
        // Adds 24 single-brand groups, C to Z, so the side bar has letters to jump to.
        for (char c = 'C'; c <= 'Z'; c++) {
            more.append(",{'key':'").append(c).append("','list':[{'id':'").append(c).append("','logo':'','name':'").append(c)
                    .append("牌','sales_cnt':1,'bargain_cnt':1}]}");
        }
        open(false, ok("'brands':[" + A_B + more + "]"));
        ListView list = brands();
        // Header + 3 + 24 = 28 rows.
        assertEquals(1 + 3 + 24, list.getAdapter().getCount());
        // Row 3 is B's second brand, id 3, whose sales_cnt of 15 is shown as its adviser count.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("本田", ((TextView) row.findViewById(R.id.brand_name_tv)).getText().toString());
        assertEquals("15位销售顾问", ((TextView) row.findViewById(R.id.brand_cnt_tv)).getText().toString());
        list.performItemClick(row, 3, list.getAdapter().getItemId(3));
        Intent it = shadowOf(home).getNextStartedActivity();
        assertOpens(ChooseCarSeriesListOnLineActivity.class, it);
        assertTrue(it.getBooleanExtra("fromHomeFLg", false));
        assertEquals("3", it.getStringExtra("brand_id"));
        assertEquals("本田", it.getStringExtra("brand_name"));
        // Row 0 is the banner header; clicking it starts nothing.
        list.performItemClick(view(R.id.banner_layout), 0, list.getAdapter().getItemId(0));
        assertNull(shadowOf(home).getNextStartedActivity());

        SideBar bar = (SideBar) home.findViewById(R.id.sideBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar's height splits into 27 equal entries. A touch at 6.5 steps hits the middle of
        // entry 6, which is F.
        float step = bar.getHeight() / 27f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, step * 6.5f, 0));
        assertEquals("F", ((TextView) home.findViewById(R.id.signText)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.signText).getVisibility());
        ShadowLooper.idleMainLooper();
        // The list jumps to F's row. Header, A (1 brand), B (2), C, D and E make 7 rows before it,
        // so position 1 + 6.
        assertEquals(1 + 6, list.getFirstVisiblePosition());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, step * 6.5f, 0));
        // The letter overlay hides on release.
        assertEquals(View.GONE, home.findViewById(R.id.signText).getVisibility());
    }

    @Test
    public void bannerPagesOpenTheirAdsAndAdvanceEveryThreeSeconds() throws Exception {
        open(false, ok(ADS));
        assertEquals(View.VISIBLE, view(R.id.banner_layout).getVisibility());
        ViewPager pager = (ViewPager) view(R.id.bannerVP);
        assertEquals(2, pager.getAdapter().getCount());
        // Page 0 opens the first ad in the web view with its url, title, content and share flag.
        Intent it = tap(pager.getChildAt(0));
        assertOpens(HomeWebView.class, it);
        assertEquals("http://ad/1", it.getStringExtra("url"));
        assertEquals("春季促销", it.getStringExtra("title"));
        assertEquals("降价", it.getStringExtra("content"));
        assertTrue(it.getBooleanExtra("share_flg", false));
        // The pages advance every 3 s and wrap from the last page back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * The car name shows as year, model name and id; for example, order("o1", 1, ...) shows 2016
     * 朗逸 o1. The price gets a 元 suffix, and order_status decides what the card opens.
     */
    static String order(String id, int status, String button) {
        return "{'order_id':'" + id + "','price':'150000','pic':'','model':{'year':'2016','name':'朗逸 " + id + "'},"
                + "'status_detail':{'order_status':" + status + ",'pay_param':{'order_id':'" + id + "','bargain_money':500},"
                + "'button_content':'" + button + "','prompt_content':'提示" + id + "'}}";
    }

    /**
     * The last banner card, which launches a new bargain.
     */
    static final String FINAL = "'final_column':{'people_cnt':'1024','save_money':'1.5万'}";

    /** The bargain card whose text view id shows text. */
    private View card(int id, String text) {
        ViewGroup pager = (ViewGroup) view(R.id.bannerVP);
        // Only pages the pager has already created are searched; for any other text this throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView tv = (TextView) pager.getChildAt(i).findViewById(id);
            if (tv != null && text.equals(tv.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + text);
    }

    @Test
    public void bargainCardsOpenPaymentDemandOrChatAndTheLastLaunchesABargain() throws Exception {
        // Status 1 opens payment and 15 the demand form. Status 7, with no button text, opens the
        // chat, and 18 strikes out the price. With FINAL this makes 5 pages.
        open(true, ok("'lists':[" + order("o1", 1, "去支付") + "," + order("o2", 15, "补充需求") + "," + order("o3", 7, "")
                + "," + order("o4", 18, "已砍掉") + "]," + FINAL));
        assertEquals(View.VISIBLE, view(R.id.banner_layout).getVisibility());
        assertEquals(5, ((ViewPager) view(R.id.bannerVP)).getAdapter().getCount());
        // The pager must have been laid out with a real height.
        assertTrue(view(R.id.bannerVP).getHeight() > 0);
        View paying = card(R.id.car_name, "2016 朗逸 o1");
        assertEquals("150000元", ((TextView) paying.findViewById(R.id.price)).getText().toString());
        assertEquals("去支付", ((TextView) paying.findViewById(R.id.bottom_btn)).getText().toString());
        assertEquals("提示o1", ((TextView) paying.findViewById(R.id.prompt)).getText().toString());
        Intent it = tap(paying.findViewById(R.id.rl_btn));
        assertOpens(BargainPayActivity.class, it);
        assertEquals("o1", ((BargainGenerateBean) it.getSerializableExtra("data")).getOrder_id());
        it = tap(card(R.id.car_name, "2016 朗逸 o2").findViewById(R.id.rl_btn));
        assertOpens(BargainDemandActivity.class, it);
        assertEquals("o2", it.getStringExtra("order_id"));
        View gotCar = card(R.id.car_name, "2016 朗逸 o3");
        // An empty button_content leaves the card without a bottom_btn.
        assertNull(gotCar.findViewById(R.id.bottom_btn));
        it = tap(gotCar.findViewById(R.id.rl_btn));
        assertOpens(BargainOrderChatRoomActivity.class, it);
        assertEquals("o3", it.getStringExtra("order_id"));
        TextView cut = (TextView) card(R.id.car_name, "2016 朗逸 o4").findViewById(R.id.price);
        // Status 18 strikes through the price and turns it gray.
        assertTrue((cut.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(home.getResources().getColor(R.color.gray_color3), cut.getCurrentTextColor());

        ((ViewPager) view(R.id.bannerVP)).setCurrentItem(4, false);
        ShadowLooper.idleMainLooper();
        // card() only finds created pages, hence the move to page 4 and the idle just before.
        View launch = card(R.id.people_cnt, "1024");
        assertEquals("1.5万", ((TextView) launch.findViewById(R.id.save_money)).getText().toString());
        assertOpens(BargainLaunchActivity.class, tap(launch.findViewById(R.id.rl_btn)));
        // The bargain guide is not shown in the new style.
        assertEquals(View.GONE, view(R.id.popup_layout).getVisibility());
    }

    @Test
    public void hotSeriesOpenTheirSeries() throws Exception {
        open(true, ok("'index_hot_series':[{'id':'21','name':'朗逸','pic':'http://p/21','flow_cnt':'1.2万','mark':1},"
                + "{'id':'42','name':'卡罗拉','pic':'','flow_cnt':'9800','mark':0}]," + FINAL));
        ViewGroup strip = (ViewGroup) view(R.id.hot_series_layout);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(2, strip.getChildCount());
        View first = strip.getChildAt(0);
        // Four items span the 1080 px width, so each is 270 px.
        assertEquals(1080 / 4, first.getLayoutParams().width);
        assertEquals("朗逸", ((TextView) first.findViewById(R.id.series_name_tv)).getText().toString());
        assertEquals("1.2万", ((TextView) first.findViewById(R.id.flow_cnt_tv)).getText().toString());
        // mark 1 sets a badge background; mark 0 leaves none.
        assertNotNull(first.findViewById(R.id.mark).getBackground());
        assertNull(strip.getChildAt(1).findViewById(R.id.mark).getBackground());
        Intent it = tap(first);
        assertOpens(SeriesActivity.class, it);
        assertEquals("21", it.getStringExtra("series_id"));
        assertEquals("朗逸", it.getStringExtra("series_name"));
        assertEquals("http://p/21", it.getStringExtra("logo"));
    }

    @Test
    public void newStyleWithoutOrdersOrHotSeriesShowsOnlyTheLaunchCard() throws Exception {
        open(true, ok(FINAL));
        // Without orders the pager holds just the launch card, and the banner stays visible.
        assertEquals(1, ((ViewPager) view(R.id.bannerVP)).getAdapter().getCount());
        assertEquals(View.VISIBLE, view(R.id.banner_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.hot_series_layout).getVisibility());
    }

    @Test
    public void twoSpecialCarsShowUnderTheCityAndOpenTheirDetail() throws Exception {
        open(false, ok(SPECIAL));
        assertEquals(View.VISIBLE, view(R.id.hot_special_layout).getVisibility());
        // The heading is the city set in startSession followed by a fixed suffix.
        assertEquals("北京热销特价车", text(R.id.city));
        assertEquals("朗逸 舒适版", text(R.id.car_name_tv1));
        assertEquals("降 1.20万", text(R.id.car_price_tv1));
        assertEquals("还剩3天", text(R.id.des_tv1));
        assertEquals("卡罗拉 精英版", text(R.id.car_name_tv2));
        assertEquals("涨 0.80万", text(R.id.car_price_tv2));
        assertEquals("还剩5天", text(R.id.des_tv2));
        assertEquals(504, view(R.id.special_car_layout_1).getLayoutParams().width);
        assertEquals(503, view(R.id.car_logo_iv2).getLayoutParams().width);
        assertEquals(377, view(R.id.car_logo_iv2).getLayoutParams().height);
        Intent it = tap(R.id.special_car_layout_1);
        assertOpens(SpecialCarDetailActivity.class, it);
        assertEquals("501", it.getStringExtra("special_models_id"));
        assertEquals("502", tap(R.id.special_car_layout_2).getStringExtra("special_models_id"));
        // The more button opens the cheap-car list for the current region id.
        it = tap(R.id.more_btn);
        assertOpens(CheapCarListActivity.class, it);
        assertEquals(gv.getCity_id(), it.getStringExtra("region_id"));
    }

    @Test
    public void missingPartsAreHidden() throws Exception {
        open(false, ok("'brands':[],'special_cars':{'show_special_status':1,'cars':[" + CAR1 + "]}"));
        // An empty brand list leaves only the header row and hides the side bar. A single special
        // car hides the special block.
        assertEquals(1, brands().getAdapter().getCount());
        assertEquals(View.GONE, view(R.id.space_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.sideBar).getVisibility());
        assertEquals(View.GONE, view(R.id.hot_special_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.banner_layout).getVisibility());
        // the bargain guide then sits at the top
        assertEquals(View.VISIBLE, view(R.id.popup_layout).getVisibility());
        // With no banner above it, the guide's spacer has height 0 instead of 335.
        assertEquals(0, view(R.id.space_view).getLayoutParams().height);
        // an answer without data keeps what is shown
        controller.pause().stop().destroy();
        open(false, "{\"result\":true,\"data\":null}");
        assertEquals(1, brands().getAdapter().getCount());
    }

    @Test
    public void shortcutsOpenTheirScreens() throws Exception {
        open(false, ok(BRANDS));
        assertOpens(AskPriceActivity.class, tap(R.id.ask_layout));
        assertOpens(BargainLaunchActivity.class, tap(R.id.bargain_layout));
        assertOpens(ChooseCarByRequirementActivity.class, tap(R.id.choose_layout));
        Intent it = tap(R.id.special_car_layout);
        assertOpens(CheapCarListActivity.class, it);
        // This shortcut passes no extras, unlike the more button, which passes region_id.
        assertNull(it.getExtras());
        it = tap(R.id.favor_layout);
        assertOpens(FavorListActivity.class, it);
        // The promotions shortcut opens the city list: empty series_id and action 0.
        assertEquals("", it.getStringExtra("series_id"));
        assertEquals(0, it.getIntExtra("action", -1));
        controller.pause().stop().destroy();

        // The new style has its own ask-price entry, ask_price_layout.
        open(true, ok(FINAL));
        assertOpens(AskPriceActivity.class, tap(R.id.ask_price_layout));
    }

    private static JPushMessageBean push(int bargains) {
        JPushMessageBean bean = new JPushMessageBean();
        bean.setBargain_cnt(bargains);
        return bean;
    }

    @Test
    public void unreadBadgeFollowsPushesAndATapOpensTheOrders() throws Exception {
        // The count stored in gv before opening is shown at once.
        gv.setBargain_order_cnt(5);
        open(false, ok(BRANDS));
        assertEquals("5", text(R.id.bargain_order_unread_hint));
        assertEquals(View.VISIBLE, view(R.id.bargain_order_unread_hint).getVisibility());
        gv.setJPushData(push(120));
        ShadowLooper.idleMainLooper();
        // Counts above 99 show as 99+; a count of 0 hides the badge.
        assertEquals("99+", text(R.id.bargain_order_unread_hint));
        gv.setJPushData(push(0));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, view(R.id.bargain_order_unread_hint).getVisibility());
        gv.setJPushData(push(3));
        ShadowLooper.idleMainLooper();
        assertEquals("3", text(R.id.bargain_order_unread_hint));

        // An anonymous tap goes to login and keeps the count. A logged-in tap opens the orders and
        // clears the count to 0.
        gv.setAnony(true);
        assertOpens(LoginActivity.class, tap(R.id.bargain_order_layout));
        assertEquals(3, gv.getBargain_order_cnt());
        gv.setAnony(false);
        assertOpens(BargainOrderListActivity.class, tap(R.id.bargain_order_layout));
        assertEquals(0, gv.getBargain_order_cnt());
        assertEquals(View.GONE, view(R.id.bargain_order_unread_hint).getVisibility());
    }

    @Test
    public void serverPopUpsOpenTheOrderAndTheActivityPage() throws Exception {
        // The answer carries both a bargain alert and an activity pop-up, which show as two
        // separate dialogs.
        open(false, ok("'has_bargain_alert':true,'bargain_alert':'您的砍价有新报价','bargain_order_id':'77',"
                + "'active':{'img_url':'http://img/a','url':'http://act/1','title':'五一活动','content':'满减','need_login':true,'need_share':true}"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的砍价有新报价", ((TextView) alert.findViewById(R.id.content)).getText().toString());
        Dialog active = ShadowDialog.getLatestDialog();
        assertNotSame(alert, active);
        assertTrue(active.isShowing());
        // Confirming the alert opens the order's chat and closes the alert.
        alert.findViewById(R.id.confirmTV).performClick();
        Intent it = shadowOf(home).getNextStartedActivity();
        assertOpens(BargainOrderChatRoomActivity.class, it);
        assertEquals("77", it.getStringExtra("order_id"));
        assertFalse(alert.isShowing());

        View pic = active.findViewById(R.id.pic);
        it = tap(pic);
        assertOpens(HomeWebView.class, it);
        assertEquals("http://act/1", it.getStringExtra("url"));
        assertEquals("五一活动", it.getStringExtra("title"));
        assertEquals("满减", it.getStringExtra("content"));
        assertTrue(it.getBooleanExtra("share_flg", false));
        // The activity has need_login true, so an anonymous tap goes to login instead.
        gv.setAnony(true);
        assertOpens(LoginActivity.class, tap(pic));
        active.findViewById(R.id.close_btn).performClick();
        assertFalse(active.isShowing());
    }

    /**
     * Builds the order-tip broadcast for order 88; seconds is how long the tip stays up, as the
     * 600 s case shows.
     */
    private static Intent tip(String text, long seconds) {
        return new Intent("home_order_tip_broadcast").putExtra("order_id", "88").putExtra("notice_text", text)
                .putExtra("notice_expired_seconds", seconds);
    }

    /** What the window manager does once the window shows (the host leaves it hidden): a Chronometer then ticks. */
    private void windowShown() throws Exception {
        // getViewRootImpl and dispatchAppVisibility are not public API, so both are reached by
        // reflection.
        Object root = View.class.getMethod("getViewRootImpl").invoke(home.getWindow().getDecorView());
        root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void orderTipShowsUntilItExpiresAndOpensTheOrder() throws Exception {
        open(false, ok(BRANDS));
        // Without this the tip's timer does not tick, and the tip would never expire.
        windowShown();
        send(tip("您有一个订单待支付", 600));
        assertEquals(View.VISIBLE, view(R.id.tip_layout).getVisibility());
        assertEquals("您有一个订单待支付", text(R.id.tip_tv));
        Intent it = tap(R.id.tip_layout);
        assertOpens(BargainOrderChatRoomActivity.class, it);
        assertEquals("88", it.getStringExtra("order_id"));
        // 602 s, just past the 600 s expiry, hides the tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(602));
        assertEquals(View.GONE, view(R.id.tip_layout).getVisibility());
        // the old style does not reload on these
        send(new Intent("refresh_bargain_order_list"));
        // Still only the first request.
        assertNoMoreRequests(1);
    }

    @Test
    public void orderTipIsClosedByItsButtonTheFlagOrAnAnonymousUser() throws Exception {
        open(false, ok(BRANDS));
        // An expiry of 0 still shows the tip.
        send(tip("请补充需求", 0));
        assertEquals("请补充需求", text(R.id.tip_tv));
        view(R.id.close_btn).performClick();
        assertEquals(View.GONE, view(R.id.tip_layout).getVisibility());
        send(tip("请补充需求", 0));
        // close_tip_flg true closes a tip that is showing.
        send(tip("", 0).putExtra("close_tip_flg", true));
        assertEquals(View.GONE, view(R.id.tip_layout).getVisibility());
        send(tip("请补充需求", 0));
        gv.setAnony(true);
        // On resume with an anonymous user the tip is hidden, and new tips stay hidden.
        controller.pause().resume();
        assertEquals(View.GONE, view(R.id.tip_layout).getVisibility());
        send(tip("请补充需求", 0));
        assertEquals(View.GONE, view(R.id.tip_layout).getVisibility());
    }

    @Test
    public void bargainGuideShowsOnceBelowTheBanner() throws Exception {
        open(false, ok(ADS));
        assertEquals(View.VISIBLE, view(R.id.popup_layout).getVisibility());
        // Under a banner the guide's spacer is 335 px, the height also sent in the size field.
        assertEquals(335, view(R.id.space_view).getLayoutParams().height);
        assertNotNull(((ImageView) view(R.id.pop_pic)).getDrawable());
        view(R.id.popup_layout).performClick();
        assertEquals(View.GONE, view(R.id.popup_layout).getVisibility());
        // Tapping hides the guide and records that in gv, so the reload after a city change does
        // not show it again.
        assertTrue(gv.isShowBarginGuideFlg());
        send(new Intent("change_city_broadcast"));
        loaded(2);
        assertEquals(View.GONE, view(R.id.popup_layout).getVisibility());
    }
}
