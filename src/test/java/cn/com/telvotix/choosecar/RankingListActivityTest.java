/*
 * Tests RankingListActivity with full response bodies handed straight to backend.answer rather
 * than through ScreenTest.answer. One test checks that each category becomes a tab and that each
 * pager page lists its series. The other checks that an empty list or a refused answer leaves the
 * indicator hidden and the pager without an adapter. The page() helper polls the pager's children
 * until one of them shows the wanted first row.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest extends ScreenTest {

    @Test
    public void oneTabPerCategoryListsItsSeries() throws Exception {
        // CR-V has no prices field, which lets the test check the empty price text.
        backend.answer(gv.getRankingListAPI(), "{\"result\":true,\"data\":["
                + "{\"category\":\"suv\",\"series\":[{\"name\":\"途观\",\"prices\":\"19.98-31.58万\",\"pic\":\"\"},{\"name\":\"CR-V\"}]},"
                + "{\"category\":\"mpv\",\"series\":[{\"name\":\"GL8\",\"prices\":\"23-40万\"}]}]}");
        final RankingListActivity a = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        final View indicator = a.findViewById(R.id.ranking_indicator);
        // The indicator becomes visible only after the answer is applied, so the test polls until
        // then.
        Waits.until(() -> indicator.getVisibility() == View.VISIBLE);
        // The indicator's first child holds one text view per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) indicator).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        // The category "suv" is shown upper-cased.
        assertEquals("SUV", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("MPV", ((TextView) tabs.getChildAt(1)).getText().toString());

        tabs.getChildAt(1).performClick();
        final ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        // Clicking the second tab moves the pager to index 1.
        assertEquals(1, pager.getCurrentItem());
        ListView page = page(pager, "GL8");
        TextView price = (TextView) page.getAdapter().getView(0, null, page).findViewById(R.id.car_price);
        assertEquals("指导价：23-40万", price.getText().toString());
        ListView first = page(pager, "途观");
        View noPrice = first.getAdapter().getView(1, null, first);
        assertEquals("CR-V", ((TextView) noPrice.findViewById(R.id.car_name)).getText().toString());
        assertEquals("", ((TextView) noPrice.findViewById(R.id.car_price)).getText().toString());
    }

    /** The page of the pager whose first row is named name. */
    private ListView page(final ViewPager pager, final String name) throws Exception {
        // A one-element array lets the lambda hand back the matching list, because captured locals
        // must be effectively final.
        final ListView[] found = new ListView[1];
        Waits.until(() -> {
            // Pages are matched by the name in their first row rather than by child index.
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.ranking_listview);
                View row = list.getAdapter().getView(0, null, list);
                if (name.equals(((TextView) row.findViewById(R.id.car_name)).getText().toString())) {
                    found[0] = list;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void anEmptyListOrARefusalShowsNoTabs() throws Exception {
        // Two bodies are tried: a successful one with an empty data list, and a refusal with an
        // errmsg.
        for (String json : new String[] {"{\"result\":true,\"data\":[]}", "{\"result\":false,\"errmsg\":\"暂无排行\"}"}) {
            backend.answer(gv.getRankingListAPI(), json);
            RankingListActivity a = Robolectric.buildActivity(RankingListActivity.class).setup().get();
            // Waits until the latest dialog is no longer showing before checking the screen.
            Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.GONE, a.findViewById(R.id.ranking_indicator).getVisibility());
            assertNull(((ViewPager) a.findViewById(R.id.viewpager)).getAdapter());
        }
    }
}
