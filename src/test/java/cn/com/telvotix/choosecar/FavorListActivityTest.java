/*
 * Covers the promotions list in its two modes. Action 0 lists the city's promotions, with region
 * and brand spinners loaded by the index API; filter changes and later pages use the
 * all-promotions API. Action 1 lists series 8's promotions, or a recommended list, from the
 * get-list API. Each test queues answers, opens FavorListActivity and reads the posted fields with
 * form(), one request per call in order. The list count includes one footer row after the
 * promotions.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import cn.com.telvotix.R;
import cn.com.telvotix.beans.DealerInfoBean;
import cn.com.telvotix.widget.HomeWebView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavorListActivityTest extends ScreenTest {

    /**
     * Region 2 is flagged default_show, so it is preselected. Id 0 is the all-regions and
     * all-brands entry.
     */
    private static final String FILTERS = "'regions':[{'id':'0','name':'全部地区'},{'id':'2','name':'浦东','default_show':true}],"
            + "'brands':[{'id':'0','name':'全部品牌'},{'id':'5','name':'大众'}]";

    private FavorListActivity favor;
    private ListView list;

    /** count promotions, numbered from first. */
    static String promotions(int first, int count) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = first; i < first + count; i++) {
            // A comma goes before every entry but the first, which keeps the JSON array valid.
            sb.append(i == first ? "" : ",").append("{'title':'优惠" + i + "','expire_str':'04月23日-12月30日',"
                    + "'city':'仅供上海门店','url':'http://p/" + i + "','dealer':{'id':'7','name':'大众4S店','trust':true}}");
        }
        return sb.append("]").toString();
    }

    private void openFavor(int action) throws Exception {
        // Action 0 sends an empty series_id; any other action sends series 8.
        favor = open(FavorListActivity.class, extras("series_id", action == 0 ? "" : "8", "action", action));
        list = (ListView) favor.findViewById(R.id.favor_list);
        // A loaded list holds its promotions plus the footer, so it has more than one row. An
        // empty answer shows the no-data view instead.
        waitFor(() -> list.getCount() > 1 || visibility(favor, R.id.noDataView) == View.VISIBLE);
    }

    private void pick(int spinner, int position) throws Exception {
        ((Spinner) favor.findViewById(spinner)).setSelection(position);
        // Idling lets the selection callback and the request it posts run before the test goes on.
        idle(Duration.ZERO);
    }

    @Test
    public void listsThePromotionsOfTheCityWithRegionAndBrandFilters() throws Exception {
        gv.setCity("上海");
        // The filters arrive with the index answer. Two promotions plus the footer make 3 rows.
        answer(gv.getPromotionsIndexAPI(), "{'promotions':" + promotions(1, 2) + "," + FILTERS + "}");
        openFavor(0);
        Map<String, String> sent = form();
        // The city set above is sent as region id 310000.
        assertEquals("310000", sent.get("region_id"));
        assertEquals(3, list.getCount());
        View first = row(list, 0);
        assertEquals("优惠1", text(first, R.id.favor_name));
        assertEquals("仅供上海门店", text(first, R.id.location));
        assertEquals(View.VISIBLE, visibility(favor, R.id.header_layout));
        // The region spinner starts on the default_show region.
        assertEquals("浦东", text(favor, R.id.spinner_erea_show));
    }

    @Test
    public void noPromotionsAndNoFiltersShowTheEmptyNotice() throws Exception {
        answer(gv.getPromotionsIndexAPI(), "{'promotions':[],'regions':[],'brands':[]}");
        openFavor(0);
        // This test sets no city and the answer has no regions or brands. No region_id is sent,
        // and the filter header stays hidden.
        assertFalse(form().containsKey("region_id"));
        assertEquals("没有相关优惠", text(favor, R.id.noDataView));
        assertEquals(View.GONE, visibility(favor, R.id.header_layout));
    }

    @Test
    public void filtersByBrandAndSaysWhenNothingMatches() throws Exception {
        answer(gv.getPromotionsIndexAPI(), "{'promotions':" + promotions(1, 2) + "," + FILTERS + "}");
        answer(gv.getPromotionsAllAPI(), "{'promotions':" + promotions(9, 1) + "}");
        openFavor(0);
        // Choosing brand 5 asks the all-promotions API. Its one promotion plus the footer makes 2
        // rows.
        pick(R.id.spinner_brand, 1);
        waitFor(() -> list.getCount() == 2 && "大众".equals(text(favor, R.id.spinner_brand_show)));
        // the index load, then the filtered ones (here the preselected region loads too)
        Map<String, String> sent = form();
        // Skips the index and region loads until the request that carries the brand filter.
        while (!"5".equals(sent.get("brand_id"))) {
            sent = form();
        }
        assertEquals("1", sent.get("page"));
        // The preselected region 2 is kept next to the brand filter, on page 1.
        assertEquals("2", sent.get("region_id"));
        assertEquals("优惠9", text(row(list, 0), R.id.favor_name));
        answer(gv.getPromotionsAllAPI(), "{'promotions':[]}");
        // All regions with brand 5 still chosen gets an empty answer, so the brand-in-region
        // notice shows.
        pick(R.id.spinner_erea, 0);
        waitFor(() -> visibility(favor, R.id.noDataView) == View.VISIBLE);
        assertEquals("对不起，您选择的地区暂时还没有该品牌的优惠", text(favor, R.id.noDataView));
    }

    @Test
    public void listsOneSeriesPromotionsOrRecommendedOnes() throws Exception {
        // Action 1 reads the get-list API, sending series_id 8 and page 1.
        answer(gv.getGetListAPI(), "{'list':" + promotions(1, 2) + "}");
        openFavor(1);
        Map<String, String> sent = form();
        assertEquals("8", sent.get("series_id"));
        assertEquals("1", sent.get("page"));
        assertEquals(3, list.getCount());
        assertEquals(View.GONE, visibility(favor, R.id.other_favor_tv));
        // With is_recommend true, the recommend_list is shown and the other-promotions label
        // appears.
        answer(gv.getGetListAPI(), "{'is_recommend':true,'recommend_list':" + promotions(5, 1) + "}");
        openFavor(1);
        assertEquals("优惠5", text(row(list, 0), R.id.favor_name));
        assertEquals(View.VISIBLE, visibility(favor, R.id.other_favor_tv));
        // An empty list shows the no-data view and the spacer. A body of null also ends in the
        // no-data view.
        answer(gv.getGetListAPI(), "{'list':[]}");
        openFavor(1);
        assertEquals(View.VISIBLE, visibility(favor, R.id.noDataView));
        assertEquals(View.VISIBLE, visibility(favor, R.id.space_v));
        answer(gv.getGetListAPI(), "null");
        openFavor(1);
        assertEquals(View.VISIBLE, visibility(favor, R.id.noDataView));
    }

    @Test
    public void withoutFiltersTheNextPageKeepsTheCity() throws Exception {
        gv.setCity("上海");
        // Thirty promotions fill the first page, so row 30 is the footer that loads more.
        answer(gv.getPromotionsIndexAPI(), "{'promotions':" + promotions(1, 30) + ",'regions':[],'brands':[]}");
        answer(gv.getPromotionsAllAPI(), "{'promotions':" + promotions(31, 2) + "}");
        openFavor(0);
        form();
        row(list, 30).findViewById(R.id.pull_to_refresh_text).performClick();
        // 30 first-page promotions, 2 more and the footer make 33 rows.
        waitFor(() -> list.getCount() == 33);
        Map<String, String> sent = form();
        // Page 2 goes to the all-promotions API with the city's region and still no brand_id.
        assertEquals("2", sent.get("page"));
        assertEquals("310000", sent.get("region_id"));
        assertFalse(sent.containsKey("brand_id"));
    }

    @Test
    public void loadsMorePagesAndRetriesTheSamePageAfterAnError() throws Exception {
        answer(gv.getGetListAPI(), "{'list':" + promotions(1, 30) + "}");
        openFavor(1);
        form();
        // The next get-list request is refused with this message, which shows as a toast.
        refuse(gv.getGetListAPI(), "请稍后再试");
        View footer = row(list, 30).findViewById(R.id.pull_to_refresh_text);
        footer.performClick();
        waitFor(() -> "请稍后再试".equals(toast()));
        // The refused request was for page 2.
        assertEquals("2", form().get("page"));
        answer(gv.getGetListAPI(), "{'list':" + promotions(31, 5) + "}");
        // Runs the main-thread work the failure left pending before tapping the footer again.
        idle(Duration.ZERO);
        footer.performClick();
        waitFor(() -> list.getCount() == 36);
        // The retry asks for page 2 again. 30 + 5 promotions + footer give 36 rows, and row 34
        // holds promotion 35.
        assertEquals("2", form().get("page"));
        assertEquals("优惠35", text(row(list, 34), R.id.favor_name));
    }

    @Test
    public void opensAPromotionWithItsDealer() throws Exception {
        answer(gv.getGetListAPI(), "{'list':" + promotions(1, 2) + "}");
        openFavor(1);
        list.performItemClick(row(list, 1), 1, 1);
        Intent web = opened(favor, HomeWebView.class);
        assertEquals("优惠详情", web.getStringExtra("title"));
        assertEquals("http://p/2", web.getStringExtra("url"));
        assertEquals("大众4S店", ((DealerInfoBean) web.getSerializableExtra("dealer")).getName());
        // Only the presence of share_flg is checked.
        assertTrue(web.hasExtra("share_flg"));
    }
}
