/*
 * Exercises the purchase-cash screen in the same way as the balance test. open queues an index
 * answer carrying model_cashes, can_exchange, explain and flow rows built by
 * MyBalanceActivityTest.flows, builds the activity and waits until the list adapter is set. The
 * tests cover the display and a refresh down to the empty state, paging from the footer, the help
 * dialog, passing the amount to the invoice upload screen and reloading on its result, and the
 * menu item that opens the back record.
 */
package cn.com.telvotix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyCashActivityTest extends MoreTestBase {

    /**
     * The explain text is placed between JSON quotes as it is, and the cash value is concatenated
     * as a double. A rows value of 0 yields an empty flows array.
     */
    private MyCashActivity open(double cash, boolean canExchange, String explain, int rows) throws Exception {
        backend.answer(gv.getMyCashIndexAPI(), ok("{\"model_cashes\":" + cash + ",\"can_exchange\":" + canExchange
                + ",\"explain\":\"" + explain + "\",\"flows\":" + MyBalanceActivityTest.flows(rows) + "}"));
        final MyCashActivity cashes = Robolectric.buildActivity(MyCashActivity.class).setup().get();
        Waits.until(() -> list(cashes).getAdapter() != null);
        return cashes;
    }

    private static ListView list(MyCashActivity a) {
        return (ListView) a.findViewById(R.id.cash_detail_list);
    }

    @Test
    public void cashAndItsEntriesAreShownAndRefreshed() throws Exception {
        MyCashActivity cashes = open(3000, true, "", 1);
        // The space after the path means the later "/api/cash/flows" request would not match this
        // prefix.
        assertTrue(nextRequest().startsWith("/api/cash "));
        ListView list = list(cashes);
        assertEquals("3000.00元", text(list, R.id.cash_cnt));
        assertTrue(list.findViewById(R.id.use_btn).isEnabled());
        // Position 1 is the first entry, whose sign of 1 gives a plus amount. Position 0 is the
        // header that holds cash_cnt and use_btn.
        assertEquals("返现0 + 5.00元", text(row(list, 1), R.id.content) + " " + text(row(list, 1), R.id.change_cnt));

        // The refresh answer has zero cash and no can_exchange field. After the refresh the use
        // button is disabled and the placeholder text replaces the entries.
        backend.answer(gv.getMyCashIndexAPI(), ok("{\"model_cashes\":0,\"flows\":[]}"));
        cashes.onRefresh();
        Waits.until(() -> "0.00元".equals(text(list, R.id.cash_cnt)));
        assertFalse(list.findViewById(R.id.use_btn).isEnabled());
        assertEquals("暂无明细", text(list, R.id.detail_text));
    }

    @Test
    public void footerLoadsTheNextPage() throws Exception {
        final ListView list = list(open(100, true, "", 20));
        // The second page is also full at 20 rows, so the count becomes 20 + 20 + 2 = 42. The
        // footer stays visible because more may follow.
        backend.answer(gv.getMyCashListAPI(), ok(MyBalanceActivityTest.flows(20)));
        list.findViewById(R.id.pull_to_refresh_text).performClick();
        Waits.until(() -> list.getAdapter().getCount() == 42);
        nextRequest();
        String request = nextRequest();
        // The first nextRequest is the index request. The second must be the flows request for
        // page 2 with the same limit of 20.
        assertTrue(request, request.startsWith("/api/cash/flows ") && request.contains("page=2") && request.contains("limit=20"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.footer_layout).getVisibility());
    }

    @Test
    public void helpShowsTheExplanationUnlessBlank() throws Exception {
        // An explain that is a single space counts as blank, so tapping help shows no dialog. The
        // null check depends on no dialog having been shown earlier in this test.
        list(open(1, true, " ", 0)).findViewById(R.id.cash_help).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // A second screen is opened with a real explanation. Its dialog shows the text in content,
        // and the confirm button dismisses it.
        list(open(1, true, "购车金可抵车款", 0)).findViewById(R.id.cash_help).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals("购车金可抵车款", ((TextView) help.findViewById(R.id.content)).getText().toString());
        help.findViewById(R.id.confirmBtn).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void usingTheCashReloadsAfterTheInvoiceIsSent() throws Exception {
        // The amount reaches UploadInvoiceActivity as the string "12.5", which is the double's
        // text form, together with the can_exchange flag.
        final MyCashActivity cashes = open(12.5, true, "", 0);
        list(cashes).findViewById(R.id.use_btn).performClick();
        IntentForResult started = shadowOf(cashes).getNextStartedActivityForResult();
        assertEquals(UploadInvoiceActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("12.5", started.intent.getStringExtra("money"));
        assertTrue(started.intent.getBooleanExtra("can_exchange", false));

        UploadInvoiceActivity upload = Robolectric.buildActivity(UploadInvoiceActivity.class, started.intent).setup().get();
        // The upload screen's menu item 100 is the confirm action. Selecting it finishes that
        // screen, and its result code is then passed back to the cash screen.
        MenuItem confirm = shadowOf(upload).getOptionsMenu().findItem(100);
        assertTrue(confirm.isEnabled());
        upload.onOptionsItemSelected(confirm);
        assertTrue(upload.isFinishing());
        // The reload answer is queued before receiveResult, so the reload that the result triggers
        // shows zero.
        backend.answer(gv.getMyCashIndexAPI(), ok("{\"model_cashes\":0,\"flows\":[]}"));
        shadowOf(cashes).receiveResult(started.intent, shadowOf(upload).getResultCode(), null);
        Waits.until(() -> "0.00元".equals(text(list(cashes), R.id.cash_cnt)));
    }

    @Test
    public void recordMenuOpensTheCashBackRecord() throws Exception {
        MyCashActivity cashes = open(1, true, "", 0);
        // Menu item 100 on the cash screen opens BackRecordActivity without asking for a result.
        shadowOf(cashes).clickMenuItem(100);
        assertEquals(BackRecordActivity.class.getName(), shadowOf(cashes).getNextStartedActivity().getComponent().getClassName());
    }
}
