/*
 * Covers the complaint list and the complaint detail screen. The list test answers the feedbacks
 * endpoint with two entries, checks each row's texts, star icon and avatar, and checks that
 * tapping a row opens the detail screen with that entry's id. The detail helper fills DETAIL with
 * a distance, starts FeedbackDetilActivity with feedbacks_id 32 and waits until fb_layout is
 * visible. The remaining tests read the detail fields, the zero-distance case and the hotline
 * button.
 */
package cn.com.telvotix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.telvotix.R;
import cn.com.telvotix.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyReportActivityTest extends MoreTestBase {

    /**
     * This is a template whose only placeholder, %s, receives the dealer distance through
     * String.format. Everything else in the detail answer is fixed.
     */
    private static final String DETAIL = "{\"sales\":{\"is_star\":true,\"name\":\"李销售\",\"dealer\":{\"city_name\":\"北京\","
            + "\"category\":\"4S店\",\"distance\":\"%s\"}},\"reply_price\":{\"series\":{\"name\":\"宝来\"},"
            + "\"model\":{\"name\":\"1.6L 手动\"},\"price\":\"10.5万\"},\"content\":\"报价不实\",\"created_at\":\"2015-06-01\","
            + "\"reply\":{\"content\":\"已处理\",\"created_at\":\"2015-06-02\"}}";

    @Test
    public void complaintsAreListedAndOpen() throws Exception {
        // The first user is starred and has an avatar URL. The second user has only a name, so its
        // row must show no star icon.
        backend.answer(gv.getFeedBacksAPI(), ok("[{\"id\":\"31\",\"created_at\":\"2015-06-01\",\"status\":\"处理中\","
                + "\"user\":{\"id\":\"7\",\"name\":\"李销售\",\"avatar\":\"" + image("/img/a.png") + "\",\"is_star\":true}},"
                + "{\"id\":\"32\",\"created_at\":\"2015-06-03\",\"status\":\"已处理\",\"user\":{\"name\":\"王销售\"}}]"));
        final MyReportActivity reports = Robolectric.buildActivity(MyReportActivity.class).setup().get();
        final ListView list = (ListView) reports.findViewById(R.id.reportListView);
        // This list has no header, so position 0 is the first complaint, unlike the balance and
        // cash lists.
        Waits.until(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, reports.findViewById(R.id.noDataView).getVisibility());
        View first = row(list, 0);
        // reportTv shows the fixed word 投诉, which is not taken from the answer. The status text
        // comes straight from the entry.
        assertEquals("李销售 2015-06-01 投诉 处理中", text(first, R.id.nameTv) + " " + text(first, R.id.timeTv) + " "
                + text(first, R.id.reportTv) + " " + text(first, R.id.statusTv));
        assertEquals(View.VISIBLE, first.findViewById(R.id.vip_icon).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.vip_icon).getVisibility());
        // The avatar becomes visible only after its image has loaded, so the test waits for it
        // instead of asserting at once.
        Waits.until(() -> first.findViewById(R.id.avatarIv).getVisibility() == View.VISIBLE);
        assertTrue(nextRequest().startsWith("/api/feedbacks "));

        // Clicking position 1 opens the detail screen for the second complaint, and its id "32" is
        // passed as a string extra.
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(reports).getNextStartedActivity();
        assertEquals(FeedbackDetilActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("32", detail.getStringExtra("feedbacks_id"));
    }

    @Test
    public void noComplaintsShowsTheEmptyText() throws Exception {
        backend.answer(gv.getFeedBacksAPI(), ok("[]"));
        final MyReportActivity reports = Robolectric.buildActivity(MyReportActivity.class).setup().get();
        // An empty array makes noDataView visible.
        Waits.until(() -> reports.findViewById(R.id.noDataView).getVisibility() == View.VISIBLE);
    }

    private FeedbackDetilActivity detail(String distance) throws Exception {
        // The detail request must carry feedbacks_id=32, taken from the intent extra.
        backend.answer(gv.getFeedbacksDetilAPI(), ok(String.format(DETAIL, distance)));
        Intent it = new Intent(gv, FeedbackDetilActivity.class).putExtra("feedbacks_id", "32");
        final FeedbackDetilActivity detail = Robolectric.buildActivity(FeedbackDetilActivity.class, it).setup().get();
        Waits.until(() -> detail.findViewById(R.id.fb_layout).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void complaintDetailShowsTheComplaintAndItsHandling() throws Exception {
        Activity d = detail("3.2");
        assertTrue(nextRequest().contains("feedbacks_id=32"));
        // info joins the city, the category and "距离" plus the distance plus "km", so "3.2" gives
        // "北京 4S店 距离3.2km".
        assertEquals("李销售|北京 4S店 距离3.2km|宝来|1.6L 手动|10.5万|报价不实|2015-06-01|已处理|2015-06-02",
                text(d, R.id.name) + "|" + text(d, R.id.info) + "|" + text(d, R.id.series_name) + "|" + text(d, R.id.model) + "|"
                        + text(d, R.id.price) + "|" + text(d, R.id.reason_info) + "|" + text(d, R.id.reason_time) + "|"
                        + text(d, R.id.result_info) + "|" + text(d, R.id.result_time));
        assertEquals(View.VISIBLE, d.findViewById(R.id.vip_icon).getVisibility());
    }

    @Test
    public void zeroDistanceIsLeftOut() throws Exception {
        // A distance of "0.0" leaves the distance part out entirely, with no trailing space.
        assertEquals("北京 4S店", text(detail("0.0"), R.id.info));
    }

    @Test
    public void hotlineCallsCustomerService() throws Exception {
        Activity d = detail("0.0");
        // The hotline button starts an ACTION_CALL intent with a tel: Uri.
        d.findViewById(R.id.hotline_tel).performClick();
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008008888", call.getDataString());
    }
}
