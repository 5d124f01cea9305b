/*
 * Robolectric tests of JPushMessageReceiver driven through real broadcasts. push builds a JPush
 * custom-message intent, sends it to the app, drains the main looper and reads back the one
 * notification posted. describe turns a tap's intents into compact text for comparison with the
 * PLAIN table. Collectors on the local refresh action and the global jpush_message_broadcast
 * action record side broadcasts. A fresh local broadcast manager before and after each test keeps
 * receivers from carrying over between tests.
 */
package cn.com.telvotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;
import cn.com.telvotix.more.CouponListActivity;
import cn.com.telvotix.more.MyReportActivity;
import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JPushMessageReceiverTest {

    /**
     * Extra JSON for the quote types 1 and 2; content_extra fills the custom notification's fields
     * and the data behind its phone button.
     */
    private static final String QUOTE = "{'openid':'o1','content_extra':{'user_id':'u1','model_id':'md1','sales_id':'s1',"
            + "'sales_name':'王销售','title':'新报价','content':'优惠两万','phone':'13800000000','time':'2024-05-06 07:08:09'}}";

    /** Plain types: type, extra JSON, what the tap opens ("*" = restart task, "+" = new task), refresh broadcasts. */
    private static final String[][] PLAIN = {
            { "4", "{'openid':'o4'}", "*HomeActivity index=0 jpush_msg_id=m | AskPriceDetailActivity ask_price_id=o4", "0" },
            { "3", "{}", "*HomeActivity index=1 jpush_msg_id=m | MyNoticeListActivity", "0" },
            { "5", "{}", "+HomeActivity couponFlag=true index=2 jpush_msg_id=m", "0" },
            { "10", "{}", "+HomeActivity index=2 jpush_msg_id=m", "0" },
            { "11", "{}", "+HomeActivity index=2 jpush_msg_id=m", "0" },
            { "15", "{}", "+HomeActivity index=0 jpush_msg_id=m", "0" },
            { "12", "{}", "*HomeActivity index=2 jpush_msg_id=m | MyAccountActivity", "0" },
            { "13", "{'openid':'b13'}", "*HomeActivity index=2 jpush_msg_id=m | BargainOrderChatRoomActivity order_id=b13", "1" },
            { "17", "{'openid':'b17'}", "*HomeActivity index=2 jpush_msg_id=m | BargainOrderChatRoomActivity order_id=b17", "1" },
            { "14", "{}", "+HomeActivity index=2 jpush_msg_id=m", "1" },
            { "16", "{'openid':'d16'}", "*HomeActivity index=1 jpush_msg_id=m | NewDiscussDetailActivity discussion_id=d16", "0" },
            { "18", "{'flow_type':1,'flow_url':'http://h/r'}",
                    "*HomeActivity index=0 jpush_msg_id=m | HomeWebView title=评测内容 url=http://h/r", "0" },
            { "18", "{'flow_type':2,'flow_url':'http://h/f','share_promotion':true}",
                    "*HomeActivity index=0 jpush_msg_id=m | HomeWebView share_flg=true title=优惠详情 url=http://h/f", "0" },
            { "18", "{'flow_type':3,'openid':'d3'}", "*HomeActivity index=0 jpush_msg_id=m | NewDiscussDetailActivity discussion_id=d3", "0" },
            { "18", "{'flow_type':4,'openid':'sp4'}", "*HomeActivity index=0 jpush_msg_id=m | SpecialCarDetailActivity special_models_id=sp4", "0" },
            { "18", "{'flow_type':5,'openid':'c5'}", "*HomeActivity index=0 | CheapCarDetailActivity cheap_car_id=c5", "0" },
            { "18", "{'flow_type':9}", "+HomeActivity index=0", "0" },
            { "19", "{'openid':'mo'}", "*HomeActivity index=2 | MaintenanceOrderActivity isFromJPush=true maintenance_order_id=mo", "0" },
    };

    private BackendStandIn backend;
    private GlobalVariable gv;
    /**
     * Intents seen on the local refresh_bargain_order_status action; cleared before each PLAIN
     * row.
     */
    private final List<Intent> refreshes = new ArrayList<Intent>();
    /**
     * Intents of the global jpush_message_broadcast action, one per stored custom message.
     */
    private final List<Intent> counters = new ArrayList<Intent>();

    @Before
    public void setUp() throws Exception {
        // Starts from a new local broadcast manager, so receivers registered by earlier tests are
        // gone.
        Waits.freshBroadcastManager();
        gv = (GlobalVariable) RuntimeEnvironment.getApplication();
        backend = new BackendStandIn().use(gv);
        // Sets an anony token and anony false before any push is handled.
        gv.setAnony_token("tok");
        gv.setAnony(false);
        // The refresh action goes through the local manager, the counter action through the
        // application's ordinary broadcasts.
        gv.getLbm().registerReceiver(collector(refreshes), new IntentFilter("refresh_bargain_order_status"));
        gv.registerReceiver(collector(counters), new IntentFilter("jpush_message_broadcast"));
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
        Waits.freshBroadcastManager();
    }


    private static BroadcastReceiver collector(final List<Intent> into) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                into.add(intent);
            }
        };
    }

    /** A broadcast as the push SDK sends it to the app. */
    private Intent jpush(String action) {
        Intent it = new Intent(action);
        // Category and package are both set to the app's package, so the intent reaches receivers
        // declared for this package.
        it.addCategory(gv.getPackageName());
        it.setPackage(gv.getPackageName());
        return it;
    }

    private void send(Intent it) {
        gv.sendBroadcast(it);
        // Idling the main looper delivers the broadcast, and anything it posts, before the caller
        // inspects the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a custom message of the type with the extra JSON (' for "); returns the notification posted, or null. */
    private Notification push(String type, String extra) {
        // Clearing first means the only notification found afterwards is the one this message
        // posted.
        gv.getNm().cancelAll();
        Intent it = jpush(JPushInterface.ACTION_MESSAGE_RECEIVED);
        it.putExtra(JPushInterface.EXTRA_CONTENT_TYPE, type);
        it.putExtra(JPushInterface.EXTRA_TITLE, "标题" + type);
        it.putExtra(JPushInterface.EXTRA_MESSAGE, "消息" + type);
        it.putExtra(JPushInterface.EXTRA_MSG_ID, "m");
        // A null extra stays null, so the receiver's missing-JSON path can be tested.
        it.putExtra(JPushInterface.EXTRA_EXTRA, extra == null ? null : extra.replace('\'', '"'));
        send(it);
        List<Notification> posted = shadowOf(gv.getNm()).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    private static List<Intent> tapped(Notification n) {
        // A tap that opens several screens carries an intent array; a single-screen tap carries
        // one intent.
        return shadowOf(n.contentIntent).getSavedIntents() != null
                ? java.util.Arrays.asList(shadowOf(n.contentIntent).getSavedIntents())
                : java.util.Collections.singletonList(shadowOf(n.contentIntent).getSavedIntent());
    }

    /** "*Cls k=v | Cls k=v": the screens in order with their extras; * marks a restarted task, + a new one. */
    private static String describe(List<Intent> intents) {
        StringBuilder sb = new StringBuilder();
        for (Intent it : intents) {
            // Marks go only on the first intent, and CLEAR_TASK is checked first, so an intent
            // carrying both flags shows *.
            if (sb.length() > 0) {
                sb.append(" | ");
            } else if ((it.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                sb.append('*');
            } else if ((it.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                sb.append('+');
            }
            String cls = it.getComponent().getClassName();
            sb.append(cls.substring(cls.lastIndexOf('.') + 1));
            if (it.getExtras() != null) {
                // Extras are sorted by key so the text is stable: a new-task HomeActivity with
                // index 2 and jpush_msg_id m reads +HomeActivity index=2 jpush_msg_id=m.
                for (String key : new TreeSet<String>(it.getExtras().keySet())) {
                    sb.append(' ').append(key).append('=').append(it.getExtras().get(key));
                }
            }
        }
        return sb.toString();
    }

    @Test
    public void theManifestDeliversBothActionsAndARegistrationIdPostsNothing() {
        for (String action : new String[] { JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.ACTION_MESSAGE_RECEIVED }) {
            List<BroadcastReceiver> receivers = shadowOf(gv).getReceiversForIntent(jpush(action));
            // Exactly one receiver answers each action, and it is a JPushMessageReceiver.
            assertEquals(action, 1, receivers.size());
            assertTrue(receivers.get(0) instanceof JPushMessageReceiver);
        }
        Intent reg = jpush(JPushInterface.ACTION_REGISTRATION_ID);
        reg.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1");
        // A registration id alone must post no notification and send no counter broadcast.
        send(reg);
        // any other action is only logged
        Intent other = new Intent("cn.jpush.android.intent.CONNECTION");
        other.putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true);
        // Delivered straight to a new receiver instance.
        new JPushMessageReceiver().onReceive(gv, other);
        assertTrue(shadowOf(gv.getNm()).getAllNotifications().isEmpty());
        assertTrue(counters.isEmpty());
    }

    @Test
    public void aCustomMessageIsStoredAndToldAndItsDefaultsFollowDisFree() {
        Notification n = push("4", "{'openid':'o4','bargain_cnt':3,'share_promotion':true,'dis_free':true}");
        // bargain_cnt and share_promotion are copied into the application state, and each message
        // sends one counter broadcast.
        assertEquals(3, gv.getBargain_order_cnt());
        assertTrue(gv.getShare_promotion());
        assertEquals(1, counters.size());
        // dis_free true gives DEFAULT_ALL; without it only DEFAULT_LIGHTS is used.
        assertEquals(Notification.DEFAULT_ALL, n.defaults);

        n = push("4", "{'openid':'o4','bargain_cnt':0}");
        // A count of 0 overwrites the earlier 3, and a missing share_promotion reads as false.
        assertEquals(0, gv.getBargain_order_cnt());
        assertFalse(gv.getShare_promotion());
        assertEquals(2, counters.size());
        assertEquals(Notification.DEFAULT_LIGHTS, n.defaults);
    }

    @Test
    public void quoteTypesPostTheRichNotificationWhosePhoneButtonDials() {
        for (String type : new String[] { "1", "2" }) {
            Notification n = push(type, QUOTE);
            assertNotNull(type, n);
            assertEquals("买车砍价助手新消息提示", n.tickerText.toString());
            assertEquals(R.drawable.ic_notify, n.icon);
            assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
            FrameLayout parent = new FrameLayout(gv);
            // The custom content view is inflated into a throwaway parent so its texts can be
            // read.
            View view = n.contentView.apply(gv, parent);
            assertEquals("王销售", ((TextView) view.findViewById(R.id.saler_name)).getText().toString());
            assertEquals("新报价", ((TextView) view.findViewById(R.id.message_title)).getText().toString());
            assertEquals("优惠两万", ((TextView) view.findViewById(R.id.message_content)).getText().toString());
            // The time is shown as month-day hour:minute, with the year and seconds dropped.
            assertEquals("05-06 07:08", ((TextView) view.findViewById(R.id.create_time)).getText().toString());
            assertEquals("*HomeActivity index=0 jpush_msg_id=m | AskPriceDetailActivity ask_price_id=o1", describe(tapped(n)));

            // The phone button opens PhoneActivity in a new task, with the ids and number from
            // content_extra.
            view.findViewById(R.id.phone_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent phone = shadowOf(gv).getNextStartedActivity();
            assertEquals("+PhoneActivity model_id=md1 saler_id=s1 saler_phone=13800000000 user_id=u1",
                    describe(java.util.Collections.singletonList(phone)));

            Activity phoneActivity = Robolectric.buildActivity(PhoneActivity.class, phone).setup().get();
            // PhoneActivity finishes at once after starting the dialer with a tel: URI for the
            // number.
            assertTrue(phoneActivity.isFinishing());
            Intent dial = shadowOf(phoneActivity).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:13800000000", dial.getDataString());
        }
    }

    @Test
    public void eachPlainTypePostsItsNotificationAndTapOpensItsScreens() throws Exception {
        for (String[] row : PLAIN) {
            refreshes.clear();
            Notification n = push(row[0], row[1]);
            assertNotNull(row[0] + row[1], n);
            assertEquals("标题" + row[0], n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("消息" + row[0], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals("买车砍价助手新消息提示", n.tickerText.toString());
            assertEquals(R.drawable.ic_notify, n.icon);
            assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
            assertEquals(row[0] + row[1], row[2], describe(tapped(n)));
            // Column 3 is the number of refresh_bargain_order_status broadcasts the row must
            // cause: 1 for types 13, 17 and 14, 0 for the rest.
            assertEquals(row[0], Integer.parseInt(row[3]), refreshes.size());
        }
    }

    @Test
    public void badOrEmptyJsonAnUnknownTypeOrAQuoteWithoutContentPostNothing() {
        // Cut-off JSON, an empty extra, no extra, quote types without content_extra, and the
        // unknown type 99 must all post nothing and send no refresh.
        String[][] cases = { { "4", "{'openid':" }, { "4", "" }, { "4", null }, { "1", "{'openid':'o1'}" },
                { "2", "{'openid':'o1'}" }, { "99", "{'openid':'o1'}" } };
        for (String[] c : cases) {
            assertEquals(c[0] + c[1], null, push(c[0], c[1]));
        }
        assertTrue(refreshes.isEmpty());
    }

    @Test
    public void everyScreenATapOpensOpens() {
        // Gathers every intent any tap can start: the quote chain plus each PLAIN row's.
        List<Intent> screens = new ArrayList<Intent>(tapped(push("1", QUOTE)));
        for (String[] row : PLAIN) {
            screens.addAll(tapped(push(row[0], row[1])));
        }
        for (Intent it : screens) {
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // Each screen is created with exactly the intent the tap carries and must not finish
            // straight away, so every extra it needs is present.
            Activity a = Robolectric.buildActivity(cls, it).setup().get();
            assertFalse(cls.getName(), a.isFinishing());
        }
    }

    @Test
    public void aTapLandsOnItsTabWhoseDotsFollowTheFlagsAndACouponPushOpensTheCoupons() {
        // With the current version code saved and the token from setUp, no guide is started.
        gv.setShareVersionCode(gv.getVersionCode());
        // A type 3 tap lands home on index 1, the discuss tab.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, tapped(push("3", "{}")).get(0)).setup();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.discuss_list).getVisibility());
        assertTrue(home.get().findViewById(R.id.tab_discuss).isSelected());
        TextView more = (TextView) home.get().findViewById(R.id.tab_more);
        // Index 2 of getCompoundDrawables is the right-hand drawable, used here as the tab's dot.
        assertNull(more.getCompoundDrawables()[2]);
        push("11", "{}");
        // The dot shows only once home resumes after the type 11 push.
        home.pause().resume();
        assertNotNull(more.getCompoundDrawables()[2]);

        push("14", "{}");
        // A type 5 tap delivered as a new intent to the running home switches to the more tab and
        // opens the coupon list.
        home.newIntent(tapped(push("5", "{}")).get(0));
        assertEquals(View.GONE, home.get().findViewById(R.id.discuss_list).getVisibility());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.more_list).getVisibility());
        assertEquals(CouponListActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        // isSpecial_red_flag ends up false, while the more tab keeps its dot and the report row at
        // position 3 shows one as well.
        assertFalse(gv.isSpecial_red_flag());
        assertNotNull(more.getCompoundDrawables()[2]);
        ListView list = (ListView) home.get().findViewById(R.id.more_list);
        TextView report = (TextView) list.getAdapter().getView(3, null, list);
        assertEquals("我的投诉", report.getText().toString());
        assertNotNull(report.getCompoundDrawables()[2]);
        list.performItemClick(report, 3, 3);
        assertEquals(MyReportActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        // After the report screen is opened, the next resume clears both the row's dot and the
        // tab's.
        home.pause().resume();
        assertNull(more.getCompoundDrawables()[2]);
        assertNull(((TextView) list.getAdapter().getView(3, null, list)).getCompoundDrawables()[2]);
    }
}
