/*
 * Tests RelatedDiscussionActivity for series 8. openDiscussions queues the first page, opens the
 * screen, and checks that the first request asks for limit 10 from lasttime 0. page() generates
 * discussions whose time drops by an hour per index, so the paging cursor for the next request can
 * be computed. The tests cover loading more from the footer, refresh restarting from 0, empty or
 * missing lists, opening a discussion and the login gate on starting one.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import cn.com.telvotix.R;
import cn.com.telvotix.discuss.NewDiscussDetailActivity;
import cn.com.telvotix.login.LoginActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RelatedDiscussionActivityTest extends ScreenTest {

    private RelatedDiscussionActivity discussions;
    private ListView list;

    /** count discussions, numbered from first, each an hour older (time is the paging cursor). */
    static String page(int first, int count) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = first; i < first + count; i++) {
            // time is 1436000000 - i*3600, so d10 gets 1435964000, the cursor expected after the
            // first ten. reply_cnt equals i.
            sb.append(i == first ? "" : ",").append("{'id':'d" + i + "','time':'" + (1436000000 - i * 3600)
                    + "','title':'油耗怎么样" + i + "','nickname':'车友" + i + "','reply_cnt':" + i + "}");
        }
        return sb.append("]").toString();
    }

    private void openDiscussions(String page) throws Exception {
        answer(gv.getRelatedDiscussionAPI(), page);
        discussions = open(RelatedDiscussionActivity.class, extras("series_id", "8"));
        list = (ListView) discussions.findViewById(R.id.discussionListView);
        Map<String, String> sent = form();
        assertEquals("8", sent.get("series_id"));
        assertEquals("10", sent.get("limit"));
        assertEquals("0", sent.get("lasttime"));
        waitFor(() -> list.getAdapter() != null);
    }

    @Test
    public void pagesBackInTimeAndRefreshesFromTheTop() throws Exception {
        openDiscussions(page(1, 10));
        // Ten discussions plus the footer row.
        assertEquals(11, list.getCount());
        View first = row(list, 0);
        assertEquals("油耗怎么样1", text(first, R.id.title));
        assertEquals("车友1", text(first, R.id.nickname));
        assertEquals("1回复", text(first, R.id.reply_cnt));
        answer(gv.getRelatedDiscussionAPI(), page(11, 3));
        // Clicking the footer text loads the next page.
        row(list, 10).findViewById(R.id.pull_to_refresh_text).performClick();
        waitFor(() -> list.getCount() == 14);
        // The cursor sent is the time of the last loaded item, d10.
        assertEquals(String.valueOf(1436000000 - 10 * 3600), form().get("lasttime"));
        // After a page of 3, fewer than the limit of 10, the footer row is hidden.
        assertEquals(View.GONE, row(list, 13).findViewById(R.id.footer_layout).getVisibility());
        answer(gv.getRelatedDiscussionAPI(), page(1, 2));
        // A refresh replaces the list: two items plus the footer.
        discussions.onRefresh();
        waitFor(() -> list.getCount() == 3);
        assertEquals("0", form().get("lasttime"));
    }

    @Test
    public void anEmptyFirstPageSaysSo() throws Exception {
        openDiscussions("[]");
        assertEquals(View.VISIBLE, visibility(discussions, R.id.noDataView));
        // A success body whose data is null.
        openDiscussions("null"); // a page without its list
        assertEquals(View.VISIBLE, visibility(discussions, R.id.noDataView));
    }

    @Test
    public void opensADiscussion() throws Exception {
        openDiscussions(page(1, 2));
        // Position 1 is the row for d2.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("d2", opened(discussions, NewDiscussDetailActivity.class).getStringExtra("discussion_id"));
    }

    @Test
    public void startsADiscussionOnceLoggedIn() throws Exception {
        openDiscussions(page(1, 2));
        discussions.findViewById(R.id.addNewBtn).performClick();
        // Without a session, the button opens the login screen instead.
        opened(discussions, LoginActivity.class);
        logIn();
        discussions.findViewById(R.id.addNewBtn).performClick();
        // The series id is passed on as defaultIds.
        assertEquals("8", opened(discussions, InitiateDiscussionActivity.class).getStringExtra("defaultIds"));
    }
}
