/*
 * Drives the balance screen under Robolectric against a scripted backend: each test queues a JSON
 * answer for an endpoint, builds the activity, waits until the list adapter exists, then reads the
 * header, entry rows and footer found inside the ListView. The static helpers flows and list are
 * shared with the cash-screen test, which reuses the same payload shape. The tests cover the first
 * load and a pull-to-refresh, the empty state, a pull made while the first load is pending, paging
 * from the footer, a refused page, and the trip through the withdraw screen whose result makes the
 * balance reload.
 */
package cn.com.telvotix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.Waits;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyBalanceActivityTest extends MoreTestBase {

    /**
     * Builds a JSON array of n entries, with a comma before every entry but the first. Each entry
     * has desc "返现" plus its index, a day digit of i % 9 + 1, change 5, and sign 1 for even
     * indexes or 2 for odd ones. For n = 2 the first entry has sign 1 and the second has sign 2,
     * which the first test reads as a plus row followed by a minus row. For n = 0 it returns "[]".
     */
    static String flows(int n) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "" : ",").append("{\"desc\":\"返现").append(i).append("\",\"date\":\"2015-06-0")
                    .append(i % 9 + 1).append("\",\"before\":0,\"after\":5,\"change\":5,\"sign\":").append(i % 2 == 0 ? 1 : 2).append("}");
        }
        return sb.append("]").toString();
    }

    /**
     * The answer must be queued before setup(), because building the activity starts the first
     * load. The cashes value is concatenated as a Java double, so 12.5 stays "12.5" and 0 becomes
     * "0.0". The method returns only once the adapter is set, and the tests treat that as the end
     * of the first load.
     */
    private MyBalanceActivity open(double cashes, int rows) throws Exception {
        backend.answer(gv.getMyBalanceIndexAPI(), ok("{\"cashes\":" + cashes + ",\"flows\":" + flows(rows) + "}"));
        final MyBalanceActivity balance = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        Waits.until(() -> list(balance).getAdapter() != null);
        return balance;
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.balance_detail_list);
    }

    @Test
    public void balanceAndItsEntriesAreShownAndRefreshed() throws Exception {
        MyBalanceActivity balance = open(12.5, 2);
        // The first request asks for 20 rows, and this is the page size behind the paging tests: a
        // 20-row answer counts as a full page.
        assertTrue(nextRequest().contains("limit=20"));
        ListView list = list(balance);
        // The balance text and the use button are looked up through the ListView, so they live in
        // its header. 12.5 is shown with two decimals and the 元 suffix.
        assertEquals("12.50元", text(list, R.id.balance_cnt));
        assertTrue(list.findViewById(R.id.use_btn).isEnabled());
        // Positions 1 and 2 are the two entries, because position 0 is the header. A sign of 1
        // renders "+ " in orange and a sign of 2 renders "- " in green.
        View plus = row(list, 1), minus = row(list, 2);
        assertEquals("返现0 2015-06-01 + 5.00元", text(plus, R.id.content) + " " + text(plus, R.id.created_time) + " "
                + text(plus, R.id.change_cnt));
        assertEquals(gv.getResources().getColor(R.color.orange_color), ((TextView) plus.findViewById(R.id.change_cnt)).getCurrentTextColor());
        assertEquals("- 5.00元", text(minus, R.id.change_cnt));
        assertEquals(gv.getResources().getColor(R.color.green_color), ((TextView) minus.findViewById(R.id.change_cnt)).getCurrentTextColor());

        // The new answer is queued before onRefresh, so the reload receives cashes 7 and a single
        // entry, which is shown as "7.00元".
        backend.answer(gv.getMyBalanceIndexAPI(), ok("{\"cashes\":7,\"flows\":" + flows(1) + "}"));
        balance.onRefresh();
        Waits.until(() -> "7.00元".equals(text(list, R.id.balance_cnt)));
        // Subtracting 2 leaves only the entries, because two adapter positions are not entries.
        // The same holds in the refused-page test, where 20 rows give a count of 22.
        assertEquals(1, list.getAdapter().getCount() - 2);
    }

    @Test
    public void noEntriesAndNoBalance() throws Exception {
        // With a zero balance and no rows, the placeholder text is shown and both the list and the
        // use button are disabled.
        ListView list = list(open(0, 0));
        assertEquals("暂无明细", text(list, R.id.detail_text));
        assertFalse(list.isEnabled());
        assertFalse(list.findViewById(R.id.use_btn).isEnabled());
    }

    @Test
    public void pullDuringALoadStartsNothing() throws Exception {
        // the answer is held back, so the pull comes while the first load is under way
        backend.answer(gv.getMyBalanceIndexAPI(), new MockResponse().setBody(ok("{\"cashes\":1,\"flows\":[]}"))
                .setHeadersDelay(1, TimeUnit.SECONDS));
        final MyBalanceActivity balance = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        balance.onRefresh();
        Waits.until(() -> list(balance).getAdapter() != null);
        // Only one request reached the backend, so the onRefresh made while the delayed first
        // answer was pending did not start a second load.
        assertEquals(1, backend.requestCount());
    }

    @Test
    public void footerLoadsTheNextPageUntilAShortOne() throws Exception {
        // Twenty rows make a full page, so the footer offers more. The three-row answer queued
        // next is a short page.
        MyBalanceActivity balance = open(100, 20);
        final ListView list = list(balance);
        backend.answer(gv.getMyBalanceListAPI(), ok(flows(3)));
        list.findViewById(R.id.pull_to_refresh_text).performClick();
        // The count of 25 is 20 first-page entries plus 3 second-page entries, plus the two
        // positions that are not entries.
        Waits.until(() -> list.getAdapter().getCount() == 25);
        // The first nextRequest discards the index request, so the second one is the list request
        // for page 2.
        nextRequest();
        String request = nextRequest();
        assertTrue(request, request.startsWith("/api/balance/flows ") && request.contains("page=2") && request.contains("limit=20"));
        // After a page shorter than 20 rows, the footer is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.footer_layout).getVisibility());
    }

    @Test
    public void failedNextPageResetsTheFooter() throws Exception {
        final ListView list = list(open(100, 20));
        // This answer is passed without ok() and has result false. Its errmsg must appear as a
        // toast, the footer must be re-enabled with its original label, and the count stays at 22.
        backend.answer(gv.getMyBalanceListAPI(), "{\"result\":false,\"errmsg\":\"稍后再试\"}");
        final TextView footer = (TextView) list.findViewById(R.id.pull_to_refresh_text);
        footer.performClick();
        Waits.until(() -> "稍后再试".equals(ShadowToast.getTextOfLatestToast()) && footer.isEnabled());
        assertEquals("点击加载更多", footer.getText().toString());
        assertEquals(22, list.getAdapter().getCount());
    }

    @Test
    public void withdrawingReloadsTheBalance() throws Exception {
        // The use button starts WithdrawActivity for a result and passes the balance as the double
        // extra balance_cnt.
        final MyBalanceActivity balance = open(12.5, 1);
        list(balance).findViewById(R.id.use_btn).performClick();
        IntentForResult started = shadowOf(balance).getNextStartedActivityForResult();
        assertEquals(WithdrawActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(12.5, started.intent.getDoubleExtra("balance_cnt", 0), 0);

        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, started.intent).setup().get();
        assertTrue(text(withdraw, R.id.extras_text).contains("balance_cnt: 12.5"));
        // Menu item 100 on the withdraw screen finishes it. Its result code is then handed back to
        // the balance screen.
        shadowOf(withdraw).clickMenuItem(100);
        assertTrue(withdraw.isFinishing());
        // The reload answer is queued before the result is delivered. The two requests counted at
        // the end are the first load and the reload that the result triggers.
        backend.answer(gv.getMyBalanceIndexAPI(), ok("{\"cashes\":0,\"flows\":[]}"));
        shadowOf(balance).receiveResult(started.intent, shadowOf(withdraw).getResultCode(), null);
        Waits.until(() -> "0.00元".equals(text(list(balance), R.id.balance_cnt)));
        assertEquals(2, backend.requestCount());
    }
}
