/*
 * Checks the quoted-price history screen. The screen posts the model id, then shows one indicator
 * tab per ask round and one pager page per round. Each page lists the cities, the demands, the
 * reply count and every reply. open passes the model's id, its names and its price of 15.0, and
 * each reply's difference is measured against that price. Each test queues the answer before open,
 * because the request goes out during setup. Tabs and pages appear asynchronously, so the
 * assertions wait for them with Waits.until.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeriesQuotedHistoryActivityTest extends ScreenTest {

    private SeriesQuotedHistoryActivity open() {
        Intent it = new Intent().putExtra("model_id", "77").putExtra("series_name", "朗逸")
                .putExtra("model_type", "2015款 1.6L 自动舒适版").putExtra("model_price", 15.0);
        // setup() runs the activity through create, start and resume, so the history request has
        // been made by the time it returns.
        return Robolectric.buildActivity(SeriesQuotedHistoryActivity.class, it).setup().get();
    }

    @Test
    public void oneTabPerAskRoundWithItsReplies() throws Exception {
        // The first round has two cities, two demands and two replies; the second has one city and
        // no replies, and still gets its own tab.
        backend.answer(gv.getQuotedHistoryAPI(), "{\"result\":true,\"data\":["
                + "{\"citys\":[{\"id\":\"1\",\"name\":\"北京\"},{\"id\":\"2\",\"name\":\"天津\"}],\"ask_buycar_demand\":[\"全款\",\"本周购车\"],"
                + "\"ask_time\":\"2015-06-01 10:20:00\",\"reply_cnt\":2,\"reply_min_price\":14.2,\"reply_prices\":["
                + "{\"reply_user_name\":\"王经理\",\"dealer_category\":\"4S店\",\"reply_price\":14.2,\"first_content\":\"送脚垫\"},"
                + "{\"reply_user_name\":\"李经理\",\"reply_price\":15.5}]},"
                + "{\"citys\":[{\"id\":\"1\",\"name\":\"北京\"}],\"ask_time\":\"2015-07-02 08:00:00\",\"reply_cnt\":0}]}");
        final SeriesQuotedHistoryActivity a = open();
        // The body is form-encoded, so the id appears as model_id=77.
        assertTrue(backend.takeRequest().getBody().readUtf8().contains("model_id=77"));
        assertEquals("朗逸", text(a.getWindow().getDecorView(), R.id.seriesNameTV));
        assertEquals("2015款 1.6L 自动舒适版", text(a.getWindow().getDecorView(), R.id.modelTypeTV));
        final View indicator = a.findViewById(R.id.quoted_indicator);
        Waits.until(() -> indicator.getVisibility() == View.VISIBLE);
        // The indicator's first child holds the tab views, one per round in answer order, each
        // labelled with the ask time cut to month, day, hour and minute.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) indicator).getChildAt(0);
        assertEquals("06-01 10:20", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("07-02 08:00", ((TextView) tabs.getChildAt(1)).getText().toString());

        final ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        Waits.until(() -> pager.getChildCount() > 0);
        View page = pager.getChildAt(0);
        // Cities are joined with the ideographic comma, demands with the full-width comma.
        assertEquals("询价城市：北京、天津", text(page, R.id.quoted_city));
        assertEquals("购车需求：全款，本周购车", text(page, R.id.quoted_demand));
        // The minimum price is shown with two decimals and the 万 unit, so 14.2 becomes 14.20万.
        assertEquals("共2家报价，最低报价：14.20万", text(page, R.id.quoted_reply));
        ListView replies = (ListView) page.findViewById(R.id.quoted_reply_list);
        // Rows are built straight from the adapter rather than read from laid-out children of the
        // inner list.
        View first = replies.getAdapter().getView(0, null, replies);
        assertEquals("王经理 4S店", text(first, R.id.reply_name));
        assertEquals("14.20万", text(first, R.id.reply_price));
        // The difference is taken against the model price 15.0, so a reply of 14.2 shows a drop of
        // 0.80.
        assertEquals("降0.80万", text(first, R.id.reply_diff));
        assertEquals("送脚垫", text(first, R.id.reply_content));
        View second = replies.getAdapter().getView(1, null, replies);
        // 15.5 is above 15.0, so the second reply shows a rise of 0.50; it has no first_content,
        // so it falls back to the default text.
        assertEquals("涨0.50万", text(second, R.id.reply_diff));
        assertEquals("暂无其他优惠", text(second, R.id.reply_content));
    }

    @Test
    public void noRoundsShowNoData() throws Exception {
        backend.answer(gv.getQuotedHistoryAPI(), "{\"result\":true,\"data\":[]}");
        final SeriesQuotedHistoryActivity a = open();
        // An empty data array shows the no-data view and keeps the indicator hidden.
        Waits.until(() -> a.findViewById(R.id.quoted_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.quoted_indicator).getVisibility());
    }

    @Test
    public void aRefusalShowsNeitherTabsNorNoData() throws Exception {
        backend.answer(gv.getQuotedHistoryAPI(), "{\"result\":false,\"errmsg\":\"车型不存在\"}");
        final SeriesQuotedHistoryActivity a = open();
        // A refusal shows the error as a toast; waiting for the latest dialog to be dismissed
        // makes sure loading has ended before both views are checked as hidden.
        Waits.until(() -> "车型不存在".equals(ShadowToast.getTextOfLatestToast()));
        Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.quoted_nodata).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.quoted_indicator).getVisibility());
    }
}
