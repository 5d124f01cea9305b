/*
 * Drives the ad list screen against canned backend answers and checks what it draws, what it sends
 * and where a tap leads. Each test sets up the ad API's answer before building the activity,
 * because loading starts during setup. open then waits until either the no-data view or a first
 * row appears. Rows are read straight from the adapter, and started activities are read back
 * through Robolectric's shadow.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.Waits;
import cn.com.telvotix.login.LoginActivity;
import cn.com.telvotix.widget.HomeWebView;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LatestAdActivityTest extends ScreenTest {

    /**
     * Two ads: the first needs login and sharing and carries every field a page needs, while the
     * second has an empty url and needs no login, so the tap tests can cover both branches.
     */
    private static final String ADS = "{\"result\":true,\"data\":["
            + "{\"title\":\"试驾有礼\",\"url\":\"http://a/1\",\"img_url\":\"http://a/1.png\",\"content\":\"到店试驾\",\"need_login\":true,\"need_share\":true},"
            + "{\"title\":\"无链接\",\"url\":\"\",\"need_login\":false}]}";

    private LatestAdActivity open(String json) throws Exception {
        backend.answer(gv.getAdAPI(), json);
        final LatestAdActivity ad = Robolectric.buildActivity(LatestAdActivity.class).setup().get();
        final ListView list = (ListView) ad.findViewById(R.id.orderListView);
        Waits.until(() -> ad.findViewById(R.id.noDataView).getVisibility() == View.VISIBLE
                || list.getChildCount() > 0);
        return ad;
    }

    /**
     * Asks the adapter for a fresh view with nothing to recycle, so a row can be inspected or
     * clicked without the list having laid it out.
     */
    private View row(LatestAdActivity ad, int i) {
        ListView list = (ListView) ad.findViewById(R.id.orderListView);
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void listsTheActivitiesWithTheScreenSize() throws Exception {
        LatestAdActivity ad = open(ADS);
        assertEquals("试驾有礼", ((TextView) row(ad, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, ad.findViewById(R.id.noDataView).getVisibility());
        // The first request taken is the one the screen sent while loading. Its form body must
        // name the official app source and give the size as width and banner height joined by a
        // URL-encoded comma, so a width of 720 and a banner height of 300 give size=720%2C300.
        String body = backend.takeRequest().getBody().readUtf8();
        int height = ad.getResources().getDimensionPixelSize(R.dimen.banner_height);
        assertTrue(body, body.contains("app_from=official")
                && body.contains("size=" + gv.getScreenWidth() + "%2C" + height));
    }

    @Test
    public void anEmptyAnswerShowsNoData() throws Exception {
        LatestAdActivity ad = open("{\"result\":true,\"data\":null}");
        assertEquals(0, ((ListView) ad.findViewById(R.id.orderListView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.noDataView).getVisibility());
    }

    @Test
    public void aRefusedRefreshKeepsTheRows() throws Exception {
        LatestAdActivity ad = open(ADS);
        backend.answer(gv.getAdAPI(), "{\"result\":false,\"errmsg\":\"活动已下线\"}");
        // Called directly instead of swiping. The refusal's errmsg must come back as a toast,
        // while the two rows from the first load stay and the spinner stops.
        ad.onRefresh();
        Waits.until(() -> "活动已下线".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, ((ListView) ad.findViewById(R.id.orderListView)).getAdapter().getCount());
        assertFalse(((SwipeRefreshLayout) ad.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void aSwipeDuringALoadSendsNothingMore() throws Exception {
        // Holding the headers back a second keeps the first load in flight, so the refresh below
        // lands in the middle of it.
        backend.answer(gv.getAdAPI(), new MockResponse().setBody(ADS).setHeadersDelay(1, TimeUnit.SECONDS));
        LatestAdActivity ad = Robolectric.buildActivity(LatestAdActivity.class).setup().get();
        ad.onRefresh();
        Thread.sleep(300);
        // After 300 ms the delayed answer has not arrived and only the setup request has been
        // sent. The refresh neither sends a second one nor leaves the spinner on.
        assertEquals(1, backend.requestCount());
        assertFalse(((SwipeRefreshLayout) ad.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void aTapOpensTheActivityPageWhenLoggedIn() throws Exception {
        // A token and a non-anonymous flag make the user count as logged in, so the first ad opens
        // directly instead of going through login.
        gv.setAnony_token("tok");
        gv.setAnony(false);
        LatestAdActivity ad = open(ADS);
        row(ad, 0).performClick();
        Intent page = shadowOf(ad).getNextStartedActivity();
        assertEquals(HomeWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("http://a/1", page.getStringExtra("url"));
        assertEquals("http://a/1.png", page.getStringExtra("img_url"));
        assertEquals("试驾有礼", page.getStringExtra("title"));
        assertEquals("到店试驾", page.getStringExtra("content"));
        // share_flg mirrors the ad's need_share.
        assertTrue(page.getBooleanExtra("share_flg", false));
    }

    @Test
    public void aTapNeedingLoginOrWithoutUrlOpensNoPage() throws Exception {
        // Without the login setup the user is anonymous, so the first ad, which needs login, leads
        // to the login screen.
        LatestAdActivity ad = open(ADS);
        row(ad, 0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        // The second ad needs no login but has an empty url, so nothing starts and the list screen
        // stays open.
        row(ad, 1).performClick();
        assertNull(shadowOf(ad).getNextStartedActivity());
        assertFalse(ad.isFinishing());
    }
}
