/*
 * Robolectric tests for the order list screen, run against the stubbed backend and application
 * object inherited from BargainTestBase. Each test queues a JSON answer for the order-list API,
 * then opens the activity through open(), which waits until a request has been made and the swipe
 * spinner has stopped, so the list is loaded before anything is asserted. ORDERS holds one order
 * of each of four types. The tests cover how rows render, where a click leads and how it marks the
 * order read, the empty, reload and error paths, the broadcasts that trigger a reload, and two
 * subclasses that reuse the list.
 */
package cn.com.telvotix.special;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.Waits;
import cn.com.telvotix.bargain.BargainOrderChatRoomActivity;
import cn.com.telvotix.bargain.BargainOrderListActivity;
import cn.com.telvotix.bargain.BargainTestBase;
import cn.com.telvotix.bargain.MyBargainListActivity;
import cn.com.telvotix.choosecar.MaintenanceOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyOrderListActivityTest extends BargainTestBase {

    /**
     * Four orders with ids 11 to 14 and types 1 to 4. Type 3 carries buyer_unread_cnt in place of
     * buyer_read, and type 4 adds reserved_at. Row i of the list is order i, so a row's expected
     * id is "1" + (i + 1).
     */
    private static final String ORDERS = json("{'result':true,'data':["
            + "{'id':'11','type':1,'buyer_read':0,'sn':'S1','status_name':'待提车','series_name':'宝来','model_name':'1.6L','price':'99800'},"
            + "{'id':'12','type':2,'buyer_read':1,'sn':'S2','status_name':'砍价中','series_name':'朗逸','model_name':'1.4T','price':'120000'},"
            + "{'id':'13','type':3,'buyer_unread_cnt':3,'sn':'S3','status_name':'已支付','series_name':'速腾','model_name':'2.0','price':'150000'},"
            + "{'id':'14','type':4,'buyer_read':0,'sn':'S4','status_name':'已预约','series_name':'高尔夫','model_name':'A','price':'680','reserved_at':'2016-05-01'}]}");

    private MyOrderListActivity open() throws Exception {
        final MyOrderListActivity a = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        // Both conditions are needed. A request count above zero alone can pass before the answer
        // is applied, and the spinner being off alone can pass before the load has even begun.
        Waits.until(() -> backend.requestCount() > 0 && !refreshing(a));
        return a;
    }

    private boolean refreshing(MyOrderListActivity a) {
        return ((SwipeRefreshLayout) a.findViewById(R.id.swipeRefreshLayout)).isRefreshing();
    }

    /**
     * The row is built fresh from the adapter with no recycled view, so it shows the adapter's
     * current data, including any change made when an order is marked read.
     */
    private View row(MyOrderListActivity a, int i) {
        ListView list = (ListView) a.findViewById(R.id.orderListView);
        return list.getAdapter().getView(i, null, list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheOrdersByType() throws Exception {
        backend.answer(gv.getMyOrderListAPI(), ORDERS);
        MyOrderListActivity a = open();
        assertEquals("我的订单", a.getActionBar().getTitle());
        assertEquals(4, ((ListView) a.findViewById(R.id.orderListView)).getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.noDataView).getVisibility());
        View special = row(a, 0);
        assertEquals("特价车", text(special, R.id.order_type));
        assertEquals("订单号：S1", text(special, R.id.order_num_tv));
        assertEquals("宝来 1.6L", text(special, R.id.model_name_tv));
        assertEquals("特价：99800元", text(special, R.id.price_tv));
        // buyer_read 0 shows the unread icon here, and buyer_read 1 on the next order hides it.
        assertEquals(View.VISIBLE, special.findViewById(R.id.unread_icon).getVisibility());
        View bargain = row(a, 1);
        assertEquals("砍价", text(bargain, R.id.order_type));
        assertEquals("我的出价：120000元", text(bargain, R.id.price_tv));
        assertEquals(View.GONE, bargain.findViewById(R.id.unread_icon).getVisibility());
        View balance = row(a, 2);
        // For type 3 the unread count is shown as text, so buyer_unread_cnt 3 becomes "3".
        assertEquals("3", text(balance, R.id.order_msg_count));
        assertEquals(View.VISIBLE, balance.findViewById(R.id.order_msg_count).getVisibility());
        View maintain = row(a, 3);
        assertEquals("保养", text(maintain, R.id.order_type));
        assertEquals("总价：680元", text(maintain, R.id.price_tv));
        assertEquals("时间：2016-05-01", text(maintain, R.id.reserved_at_tv));
    }

    @Test
    public void opensEachOrderAndMarksItRead() throws Exception {
        backend.answer(gv.getMyOrderListAPI(), ORDERS);
        MyOrderListActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.orderListView);
        // Expected target screen for each row. Types 2 and 3 both open the chat room.
        Class<?>[] screens = { OrderDetailActivity.class, BargainOrderChatRoomActivity.class,
                BargainOrderChatRoomActivity.class, MaintenanceOrderActivity.class };
        for (int i = 0; i < 4; i++) {
            // The click passes a null view, with i as both the position and the id.
            list.performItemClick(null, i, i);
            ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), next.intent.getComponent().getClassName());
            // The maintenance row passes its id under a different extra key. For example, i = 3
            // expects "14" under maintenance_order_id.
            assertEquals("1" + (i + 1), next.intent.getStringExtra(i == 3 ? "maintenance_order_id" : "order_id"));
            // Only the two chat-room starts ask for a result, with code 9. A recorded code of -1
            // is what a plain start leaves behind.
            assertEquals(i == 1 || i == 2 ? 9 : -1, next.requestCode);
        }
        // After the clicks, the markers of the three orders that showed one are hidden. Row 1 was
        // already read, so it is not rechecked.
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.unread_icon).getVisibility());
        assertEquals(View.GONE, row(a, 2).findViewById(R.id.order_msg_count).getVisibility());
        assertEquals(View.GONE, row(a, 3).findViewById(R.id.unread_icon).getVisibility());
    }

    @Test
    public void emptyListShowsNoDataAndErrorsKeepTheList() throws Exception {
        backend.answer(gv.getMyOrderListAPI(), json("{'result':true,'data':[]}"));
        MyOrderListActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.noDataView).getVisibility());
        backend.answer(gv.getMyOrderListAPI(), ORDERS);
        // A local broadcast with this action makes the screen fetch the list again.
        gv.getLbm().sendBroadcast(new Intent("refresh_bargain_order_list"));
        Waits.until(() -> ((ListView) a.findViewById(R.id.orderListView)).getAdapter().getCount() == 4);
        assertEquals(View.GONE, a.findViewById(R.id.noDataView).getVisibility());
        backend.answer(gv.getMyOrderListAPI(), json("{'result':false,'errmsg':'服务器忙'}"));
        ((SwipeRefreshLayout) a.findViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
        a.onRefresh();
        Waits.until(() -> backend.requestCount() == 3 && !refreshing(a));
        assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
        // A result of false shows errmsg as a toast and leaves the four rows from the previous
        // load in place.
        assertEquals(4, ((ListView) a.findViewById(R.id.orderListView)).getAdapter().getCount());
    }

    @Test
    public void theTipBroadcastReloadsOnlyWhenItClosesTheTip() throws Exception {
        backend.answer(gv.getMyOrderListAPI(), ORDERS);
        MyOrderListActivity a = open();
        // A tip broadcast that carries only an order id is delivered without causing a new
        // request, so the count stays at 1.
        gv.getLbm().sendBroadcast(new Intent("home_order_tip_broadcast").putExtra("order_id", "12"));
        Waits.until(() -> broadcasts.size() == 1);
        assertEquals(1, backend.requestCount());
        // With close_tip_flg set, the same broadcast action does reload the list.
        gv.getLbm().sendBroadcast(new Intent("home_order_tip_broadcast").putExtra("close_tip_flg", true));
        Waits.until(() -> backend.requestCount() == 2);
        assertEquals(View.GONE, a.findViewById(R.id.noDataView).getVisibility());
    }

    @Test
    public void theHomeOrderEntryAndTheDepositSuccessOpenThisList() throws Exception {
        backend.answer(gv.getMyOrderListAPI(), ORDERS);
        // Both activities are subclasses of MyOrderListActivity, and each must load the same four
        // orders on its own.
        for (Class<? extends MyOrderListActivity> screen : java.util.Arrays.asList(BargainOrderListActivity.class, MyBargainListActivity.class)) {
            final ListView list = (ListView) Robolectric.buildActivity(screen).setup().get().findViewById(R.id.orderListView);
            Waits.until(() -> list.getAdapter().getCount() == 4);
        }
    }
}
