/*
 * Checks the coupon list. Each coupon in the gifts answer becomes a row showing its title, worth,
 * expiry and sender. Expired coupons get a visible mark, and the row image is fetched from the
 * backend. Clicking a row opens HomeWebView at that coupon's url, with a fixed title and sharing
 * off. An empty answer hides the list and shows the empty text instead.
 */
package cn.com.telvotix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.telvotix.R;
import cn.com.telvotix.Waits;
import cn.com.telvotix.widget.HomeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponListActivityTest extends MoreTestBase {

    @Test
    public void couponsAreListedAndOpenTheirPage() throws Exception {
        // The first coupon is expired and has an image served by the backend; the second has no
        // image or sender and is not expired.
        backend.answer(gv.getGetGiftsListAPI(), ok("[{\"image\":\"" + image("/img/gift.png") + "\",\"title\":\"保养券\",\"worth\":\"50\","
                + "\"expired_at\":\"2015-12-31\",\"expired\":true,\"sender\":\"淘车\",\"url\":\"http://example.com/gift/1\"},"
                + "{\"title\":\"洗车券\",\"worth\":\"20\",\"expired\":false,\"url\":\"http://example.com/gift/2\"}]"));
        final CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        final ListView list = (ListView) coupons.findViewById(R.id.list);
        // The list fills only after the asynchronous answer, so the test waits for both rows.
        Waits.until(() -> list.getAdapter().getCount() == 2);
        final View first = row(list, 0);
        // Joining the four fields lets one comparison cover the worth suffix and the expiry
        // prefix.
        assertEquals("保养券 50 元 有效期至2015-12-31 淘车", text(first, R.id.coupon_name) + " " + text(first, R.id.coupon_money)
                + " " + text(first, R.id.coupon_valid) + " " + text(first, R.id.from_who));
        // The unvalid mark follows each coupon's expired flag.
        assertEquals(View.VISIBLE, first.findViewById(R.id.unvalid).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.unvalid).getVisibility());
        // The image view becomes visible after the PNG served by image() has loaded, so the test
        // waits instead of asserting at once.
        Waits.until(() -> first.findViewById(R.id.img).getVisibility() == View.VISIBLE);

        shadowOf(list).performItemClick(1);
        Intent page = shadowOf(coupons).getNextStartedActivity();
        assertEquals(HomeWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("http://example.com/gift/2", page.getStringExtra("url"));
        assertEquals("礼券详情", page.getStringExtra("title"));
        // The default of true makes this fail unless the screen passes share_flg as false.
        assertFalse(page.getBooleanExtra("share_flg", true));
    }

    @Test
    public void noCouponsShowsTheEmptyText() throws Exception {
        backend.answer(gv.getGetGiftsListAPI(), ok("[]"));
        final CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        Waits.until(() -> coupons.findViewById(R.id.noDataTV).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, coupons.findViewById(R.id.list).getVisibility());
    }
}
