/*
 * Drives the maintenance-booking detail screen through Robolectric against a scripted backend,
 * then checks what it renders and what it launches. Each test goes through open. open queues a
 * canned detail reply, starts the screen with order id m-88, waits for the loading dialog to close
 * and confirms that the request carried that id. The ORDER template fills in the morning hours and
 * the payment status, so one JSON covers the paid, unpaid and empty-hours cases.
 * MaintenanceOrderActivity runs through the same helper because it satisfies the
 * AppointMaintainDetailActivity bound.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppointMaintainDetailActivityTest extends ScreenTest {

    /**
     * The first placeholder is am_hours and the second, an integer, is pay_status: 1 reads as paid
     * and 0 as unpaid below. The second part has no desc, which checks that its label then holds
     * the name alone.
     */
    private static final String ORDER = "{\"result\":true,\"data\":{\"dealer\":{\"id\":\"12\",\"name\":\"华通大众\","
            + "\"am_hours\":\"%s\",\"pm_hours\":\"17:30\",\"address\":\"文一路1号\",\"tel_400\":\"4001234567\"},"
            + "\"date\":\"2015-08-08\",\"hour\":\"上午\",\"series\":{\"name\":\"朗逸\"},\"model\":{\"full_name\":\"2015款 1.6L\"},"
            + "\"license\":\"浙A12345\",\"phone\":\"13800000000\",\"name\":\"王先生\",\"money\":1234.99,\"savings\":300.5,"
            + "\"pay_status\":%d,\"parts\":[{\"name\":\"机油\",\"desc\":\"4L\",\"promotion_price\":\"399.9\"},"
            + "{\"name\":\"机滤\",\"promotion_price\":\"59\"}]}}";

    /**
     * The reply is queued before setup, because setup runs the lifecycle that starts the load
     * awaited right after it.
     */
    private AppointMaintainDetailActivity open(Class<? extends AppointMaintainDetailActivity> screen, String json) throws Exception {
        backend.answer(gv.getAppintMaintainDetailAPI(), json);
        AppointMaintainDetailActivity a = Robolectric.buildActivity(screen,
                new Intent().putExtra("maintenance_order_id", "m-88")).setup().get();
        // This expects the screen to have shown a dialog while loading, since getLatestDialog
        // gives null when none was shown.
        Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The body is form-encoded, so the order id appears as maintenance_order_id=m-88.
        assertTrue(backend.takeRequest().getBody().readUtf8().contains("maintenance_order_id=m-88"));
        return a;
    }

    @Test
    public void showsTheBookingAndItsParts() throws Exception {
        // Hours 08:30 and pay_status 1 make a paid order whose business hours are both known.
        View v = open(AppointMaintainDetailActivity.class, String.format(ORDER, "08:30", 1)).getWindow().getDecorView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.main_layout).getVisibility());
        assertEquals("华通大众", text(v, R.id.dealer_name));
        assertEquals("营业时间：08:30 - 17:30", text(v, R.id.dealer_time));
        assertEquals("文一路1号", text(v, R.id.dealer_address));
        assertEquals("2015-08-08", text(v, R.id.maintain_date));
        assertEquals("上午", text(v, R.id.maintain_time));
        assertEquals("朗逸 2015款 1.6L", text(v, R.id.car_name));
        assertEquals("浙A12345", text(v, R.id.car_num));
        assertEquals("王先生", text(v, R.id.buyer_name));
        // Money 1234.99 shows as 1,234 and savings 300.5 as 300. The fractions are dropped rather
        // than rounded, and thousands get a separator.
        assertEquals("￥1,234 （节省￥300）", text(v, R.id.order_money));
        assertEquals("已支付", text(v, R.id.order_status));
        ViewGroup parts = (ViewGroup) v.findViewById(R.id.maintain_iterms_rl);
        assertEquals(2, parts.getChildCount());
        ViewGroup oil = (ViewGroup) parts.getChildAt(0);
        // Promotion price 399.9 likewise drops its fraction to ￥399. The first child holds the
        // price and the second holds the name and desc joined by four spaces.
        assertEquals("￥399", ((TextView) oil.getChildAt(0)).getText().toString());
        assertEquals("机油    4L", ((TextView) oil.getChildAt(1)).getText().toString());
        assertEquals("机滤", ((TextView) ((ViewGroup) parts.getChildAt(1)).getChildAt(1)).getText().toString());
    }

    @Test
    public void theMaintenanceOrderIsTheSameScreenAndItsButtonsMapAndCall() throws Exception {
        // With empty hours and pay_status 0, the hours line falls back to 暂无 and the status to
        // unpaid.
        AppointMaintainDetailActivity a = open(MaintenanceOrderActivity.class, String.format(ORDER, "", 0));
        assertEquals("营业时间：暂无", text(a.getWindow().getDecorView(), R.id.dealer_time));
        assertEquals("未支付", text(a.getWindow().getDecorView(), R.id.order_status));
        a.findViewById(R.id.map_btn).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        // The map screen gets the dealer id from the order, and the call intent dials the dealer's
        // tel_400 number.
        assertEquals("12", map.getStringExtra("dealer_id"));
        a.findViewById(R.id.call_phone_layout).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getData().toString());
    }

    @Test
    public void noDataOrARefusalKeepsThePageHidden() throws Exception {
        // A null data field and a result of false must both leave the main layout hidden.
        for (String json : new String[] {"{\"result\":true,\"data\":null}", "{\"result\":false,\"errmsg\":\"订单不存在\"}"}) {
            AppointMaintainDetailActivity a = open(AppointMaintainDetailActivity.class, json);
            assertEquals(View.GONE, a.findViewById(R.id.main_layout).getVisibility());
        }
    }

    @Test
    public void anUnpaidOrderOffersPaymentAndReloadsAfterIt() throws Exception {
        final AppointMaintainDetailActivity a = open(MaintenanceOrderActivity.class, String.format(ORDER, "", 0));
        assertEquals(View.VISIBLE, visibility(a, R.id.pay_btn));
        a.findViewById(R.id.pay_btn).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MaintenancePayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals("m-88", pay.intent.getStringExtra("maintenance_order_id"));
        // The paid reply is queued before the result arrives, because receiving even a cancelled
        // result from payment makes the screen load the order again.
        backend.answer(gv.getAppintMaintainDetailAPI(), String.format(ORDER, "", 1));
        shadowOf(a).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
        // The wait ends only once the reloaded paid order is shown, and by then the pay button is
        // hidden.
        Waits.until(() -> "已支付".equals(text(a, R.id.order_status)));
        assertEquals(View.GONE, visibility(a, R.id.pay_btn));
    }
}
