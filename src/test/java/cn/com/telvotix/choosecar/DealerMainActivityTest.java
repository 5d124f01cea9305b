/*
 * Checks the dealer screen against canned sales answers. Each test queues a JSON answer for the
 * sales-list API, then opens DealerMainActivity with a DealerInfoBean extra for dealer 12, then
 * waits for the latest dialog to close before asserting. The heading comes from the extra. The
 * description, tabs, sales rows and call buttons come from the answer, so a failed or empty answer
 * still leaves the name shown.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.Waits;
import cn.com.telvotix.beans.DealerInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DealerMainActivityTest extends ScreenTest {

    /**
     * Its three %s take the distance, the can_apply flag and the dealer phone, in that order. The
     * second adviser has no phone, which later hides that adviser's call button.
     */
    private static final String SALES = "{\"result\":true,\"data\":{\"brand_name\":\"一汽大众\",\"distance\":\"%s\","
            + "\"trust\":true,\"apply_cnt\":8,\"can_apply\":%s,\"phone\":\"%s\",\"sales\":["
            + "{\"id\":\"31\",\"name\":\"张顾问\",\"phone\":\"13900000001\"},{\"id\":\"32\",\"name\":\"刘顾问\"}]}}";

    /**
     * The answer is queued before setup() because the activity sends its sales request while
     * opening. Dealer id 12 is what that request body must carry.
     */
    private DealerMainActivity open(String json) throws Exception {
        backend.answer(gv.getSalesListAPI(), json);
        DealerInfoBean dealer = new DealerInfoBean();
        dealer.setId(12);
        dealer.setName("华通大众");
        dealer.setCategory("4S店");
        final DealerMainActivity a = Robolectric.buildActivity(DealerMainActivity.class,
                new Intent().putExtra("dealer", dealer)).setup().get();
        // setup() returns before the answer is applied. Waiting until the latest dialog has closed
        // makes the views reflect the answer.
        Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    @Test
    public void showsTheDealerWithItsSalesAndMaintenanceTabs() throws Exception {
        // Fills distance 3.5, can_apply true and phone 0571-88886666 into SALES.
        final DealerMainActivity a = open(String.format(SALES, "3.5", true, "0571-88886666"));
        assertTrue(backend.takeRequest().getBody().readUtf8().contains("dealer_id=12"));
        assertEquals("华通大众", text(a, R.id.dealerNameTv));
        // The description joins the answer's brand name, the extra's category and the distance.
        // Here "3.5" becomes the 3.5km part.
        assertEquals("一汽大众 4S店 距离3.5km", text(a, R.id.desTv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.trust_icon).getVisibility());
        // The phone and apply-count views sit in pager pages that are built after the answer, so
        // they can be absent at first.
        Waits.until(() -> a.findViewById(R.id.telTv) != null && a.findViewById(R.id.applyTv) != null);
        assertEquals("总共已有8人选购", text(a, R.id.applyTv));
        ListView sales = (ListView) a.findViewById(R.id.salesListView);
        View row = sales.getAdapter().getView(0, null, sales);
        assertEquals("张顾问", ((TextView) row.findViewById(R.id.sales_name)).getText().toString());
        row.findViewById(R.id.sales_call).performClick();
        assertEquals("tel:13900000001", shadowOf(a).getNextStartedActivity().getData().toString());
        // The second adviser has no phone, so its call button is INVISIBLE rather than able to
        // dial.
        assertEquals(View.INVISIBLE, sales.getAdapter().getView(1, null, sales).findViewById(R.id.sales_call).getVisibility());

        // The maintain tab moves the pager to page 1, which holds the dealer phone and its call
        // button.
        a.findViewById(R.id.dealer_tab_maintain).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.dealer_viewpager)).getCurrentItem());
        assertEquals("0571-88886666", text(a, R.id.telTv));
        a.findViewById(R.id.callBtn).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        // The call button opens the dialer with the number (ACTION_DIAL) instead of placing the
        // call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0571-88886666", call.getData().toString());
    }

    @Test
    public void noDistanceNoPhoneAndNoApplyingAreShownSo() throws Exception {
        // Distance 0.0 drops the distance part. can_apply false appends the cannot-apply suffix to
        // the count. An empty phone disables calling.
        final DealerMainActivity a = open(String.format(SALES, "0.0", false, ""));
        assertEquals("一汽大众 4S店", text(a, R.id.desTv));
        Waits.until(() -> a.findViewById(R.id.telTv) != null && a.findViewById(R.id.applyTv) != null);
        assertEquals("总共已有8人选购，暂不可选购", text(a, R.id.applyTv));
        a.findViewById(R.id.callBtn).performClick();
        // With no phone, a tap starts nothing and the button shows the callus_un background.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(R.drawable.callus_un, shadowOf(a.findViewById(R.id.callBtn).getBackground()).getCreatedFromResId());
    }

    @Test
    public void anAnswerWithoutDataShowsOnlyTheName() throws Exception {
        // Data null: the name still comes from the intent extra, but no pager adapter is ever set.
        DealerMainActivity a = open("{\"result\":true,\"data\":null}");
        assertEquals("华通大众", text(a, R.id.dealerNameTv));
        assertNull(((ViewPager) a.findViewById(R.id.dealer_viewpager)).getAdapter());
    }

    @Test
    public void anErrorShowsOnlyTheNameAndTheMapStillOpens() throws Exception {
        // A false result leaves the description empty. The map item (menu id 2) still opens, since
        // it needs only the dealer id from the extra.
        DealerMainActivity a = open("{\"result\":false,\"errmsg\":\"店铺不存在\"}");
        assertEquals("华通大众", text(a, R.id.dealerNameTv));
        assertEquals("", text(a, R.id.desTv));
        assertNull(((ViewPager) a.findViewById(R.id.dealer_viewpager)).getAdapter());
        a.onOptionsItemSelected(new RoboMenuItem(2));
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        // The int id 12 travels as the string extra dealer_id.
        assertEquals("12", map.getStringExtra("dealer_id"));
        MapViewActivity page = Robolectric.buildActivity(MapViewActivity.class, map).setup().get();
        assertEquals("4S店地图", page.getTitle().toString());
        assertEquals("dealer_id: 12", ((TextView) page.findViewById(R.id.extras_text)).getText().toString().trim());
    }
}
