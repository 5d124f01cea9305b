/*
 * Tests SeriesActivity for series 8. openSeries queues the answer, creates the activity, builds
 * its options menu into a RoboMenu, and only then finishes the lifecycle and waits for the header.
 * SERIES has two volumes with three models, three years, two banner pictures, one promotion and a
 * reviews block. Tests read the rows through rows(), tap year tabs, the banner, the bottom bar and
 * the follow menu item. They check started intents, the PK id list held in GlobalVariable, and
 * reloads counted through backend requests.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.telvotix.R;
import cn.com.telvotix.beans.DealerInfoBean;
import cn.com.telvotix.widget.AddConcernActionbarProvider;
import cn.com.telvotix.widget.HomeWebView;

import java.time.Duration;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SeriesActivityTest extends ScreenTest {

    /**
     * Model 11 has an empty market_price, so it shows the no-value text. Model 12 is from 2015, is
     * followed, and has no ask_status, so its ask button is disabled. The two pictures have types
     * 1 and 2.
     */
    static final String SERIES = "{'years':['2016','2015','2014'],'models':[{'volume':'1.6L','list':["
            + "{'id':'11','name':'1.6L 舒适版','year':'2016','price':'12.5','market_price':'','mark':1,'ask_status':true},"
            + "{'id':'12','name':'1.6L 豪华版','year':'2015','price':'14','market_price':'13.2','mark':2,'is_follow':true}]},"
            + "{'volume':'2.0T','list':[{'id':'21','name':'2.0T 旗舰版','year':'2016','price':'20','ask_status':true}]}],"
            + "'series':{'total_follow':1,'pic':[{'type':1,'id':'p1','pic':''},{'type':2,'id':'x','pic':''}]},"
            + "'promotions':[{'id':'p1','title':'送保养','url':'http://p/1','dealer':{'id':'7','name':'4S店'}}],"
            + "'series_news':{'title':'深度评测','cnt':12,'src':''}}";

    private SeriesActivity series;
    private ListView list;
    private RoboMenu menu;

    /** The action bar makes its menu before the answer comes (done here, as the test's window lags). */
    private void openSeries(String data) throws Exception {
        answer(gv.getGetSeriesAPI(), data);
        ActivityController<SeriesActivity> controller = Robolectric.buildActivity(SeriesActivity.class,
                extras("series_id", "8", "series_name", "朗逸")).create();
        series = controller.get();
        menu = new RoboMenu(series);
        series.onCreateOptionsMenu(menu);
        // The rest of the lifecycle, in the same order setup() uses.
        controller.start().postCreate(null).resume().visible();
        list = (ListView) series.findViewById(R.id.list);
        // The header becomes visible once the answer is applied.
        waitFor(() -> visibility(series, R.id.header_layout) == View.VISIBLE);
    }

    /** The rows below the header: volume titles and model names. */
    private String rows() {
        StringBuilder sb = new StringBuilder();
        // Starts at 1 to skip the header row.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            // Volume title rows carry R.id.tv; model rows carry R.id.name instead.
            sb.append(text(row, row.findViewById(R.id.tv) != null ? R.id.tv : R.id.name)).append('|');
        }
        return sb.toString();
    }

    private void tapYear(int tab) {
        ((LinearLayout) series.findViewById(R.id.cata_layout)).getChildAt(tab).performClick();
    }

    @Test
    public void showsModelsByVolumeAndFiltersThemByYear() throws Exception {
        openSeries(SERIES);
        assertEquals("8", form().get("series_id"));
        String all = "1.6L|1.6L 舒适版|1.6L 豪华版|2.0T|2.0T 旗舰版|";
        assertEquals(all, rows());
        // Row 1 is the 1.6L title, so row 2 is model 11 and row 3 is model 12.
        assertEquals("厂商指导价：12.5万", text(row(list, 2), R.id.price));
        assertEquals("暂无", text(row(list, 2), R.id.market_price));
        assertEquals("13.2万", text(row(list, 3), R.id.market_price));
        assertEquals("2015款", text(((LinearLayout) series.findViewById(R.id.cata_layout)).getChildAt(2), R.id.year_tv));
        tapYear(2);
        assertEquals("1.6L|1.6L 豪华版|", rows());
        // Because 2014 has no models, the list keeps the 2015 filter.
        tapYear(3); // 2014 has no models: the list stays
        assertEquals("1.6L|1.6L 豪华版|", rows());
        tapYear(0);
        assertEquals(all, rows());
    }

    @Test
    public void bannerAndReviewsHeaderOpenTheirPages() throws Exception {
        openSeries(SERIES);
        assertEquals("送保养", text(series, R.id.banner_title));
        ViewPager banner = (ViewPager) series.findViewById(R.id.bannerVP);
        // Page 0 is the promotion, whose dealer id 7 travels in the intent.
        banner.getChildAt(0).performClick();
        Intent promotion = opened(series, HomeWebView.class);
        assertEquals("http://p/1", promotion.getStringExtra("url"));
        assertEquals(7, ((DealerInfoBean) promotion.getSerializableExtra("dealer")).getId());
        // With two pages, the banner advances by itself within three seconds.
        idle(Duration.ofSeconds(3)); // two pages: the banner moves on
        assertEquals(1, banner.getCurrentItem());
        assertEquals("查看更多", text(series, R.id.banner_title));
        ((Fragment) banner.getAdapter().instantiateItem(banner, 1)).getView().performClick();
        assertEquals(gv.getSeriesPicsURL() + "8", opened(series, HomeWebView.class).getStringExtra("url"));
        series.findViewById(R.id.series_news_layout).performClick();
        assertEquals("8", opened(series, ReviewsListActivity.class).getStringExtra("series_id"));
    }

    @Test
    public void withoutPicturesOrReviewsTheBannerAndReviewsStayHidden() throws Exception {
        openSeries("{'years':[],'models':[],'series':{'pic':[]}}");
        assertEquals(View.GONE, visibility(series, R.id.banner_layout));
        assertEquals(View.GONE, visibility(series, R.id.series_news_layout));
    }

    @Test
    public void withoutYearsOrPicturesTheModelsListAndAskTheirPrice() throws Exception {
        openSeries("{'models':[{'volume':'1.6L','list':[{'id':'11','name':'1.6L 舒适版','price':'12.5','ask_status':true}]}],"
                + "'series':{'pic':[]}}");
        assertEquals("1.6L|1.6L 舒适版|", rows());
        row(list, 2).findViewById(R.id.ask_btn).performClick();
        assertEquals("11", opened(series, AskPriceActivity.class).getStringExtra("model_id"));
    }

    @Test
    public void addsAModelToThePkListOnceAndOpensTheList() throws Exception {
        // One unrelated model id is already in the list.
        gv.setPKModelIds("111");
        openSeries(SERIES);
        TextView add = (TextView) row(list, 2).findViewById(R.id.addpk_btn);
        assertTrue(add.isEnabled()); // 111 is another car
        add.performClick();
        // New ids are appended, separated by commas.
        assertEquals("111,11", gv.getPkModelIds());
        TextView added = (TextView) row(list, 2).findViewById(R.id.addpk_btn);
        assertEquals("已加入对比", added.getText().toString());
        assertFalse(added.isEnabled());
        idle(Duration.ofSeconds(1)); // the badge flies to the counter
        // After the animation, the flipper shows the new count of 2.
        assertEquals("2", ((TextView) ((ViewFlipper) series.findViewById(R.id.vf_flipper)).getCurrentView()).getText());
        // add is the first row view, clicked again after model 11 joined the list.
        add.performClick();
        assertEquals("该车已经在对比列表内", toast());
        series.findViewById(R.id.ll_pk).performClick();
        opened(series, ContrastCarListActivity.class);
    }

    @Test
    public void refusesToAddPastNinetyNineCars() throws Exception {
        // 99 ids: "1," repeated 98 times plus a final "1". Adding one more is refused and leaves
        // the list unchanged.
        String ids = StringUtils.repeat("1,", 98) + "1";
        gv.setPKModelIds(ids);
        openSeries(SERIES);
        row(list, 2).findViewById(R.id.addpk_btn).performClick();
        assertEquals("对比车辆已经达到上限", toast());
        assertEquals(ids, gv.getPkModelIds());
    }

    @Test
    public void asksPriceOrStartsABargainForOneModel() throws Exception {
        openSeries(SERIES);
        // Model 12 on row 3 has no ask_status.
        assertFalse(row(list, 3).findViewById(R.id.ask_btn).isEnabled());
        row(list, 2).findViewById(R.id.ask_btn).performClick();
        Intent ask = opened(series, AskPriceActivity.class);
        assertEquals("11", ask.getStringExtra("model_id"));
        assertEquals(12.5, ask.getDoubleExtra("car_price", 0), 0);
        assertTrue(ask.getBooleanExtra("onlyFinishSelf", false) && ask.hasExtra("car_pic"));
        // Row 4 is the 2.0T title, so row 5 is model 21.
        row(list, 5).findViewById(R.id.launch_bargain_btn).performClick();
        assertEquals("21", opened(series, "cn.com.telvotix.bargain.BargainLaunchActivity").getStringExtra("model_id"));
    }

    @Test
    public void opensAModelAndReloadsWhenItComesBackChanged() throws Exception {
        openSeries(SERIES);
        // Consumes the first load, so the next form() is the reload.
        form();
        row(list, 3).performClick();
        ShadowActivity.IntentForResult model = shadowOf(series).getNextStartedActivityForResult();
        assertEquals("12", model.intent.getStringExtra("model_id"));
        // Model screens are started for a result with request code 11.
        assertEquals(11, model.requestCode);
        shadowOf(series).receiveResult(model.intent, Activity.RESULT_CANCELED, null);
        // Only RESULT_OK reloads, so the canceled result adds no request and the total stays at 2.
        shadowOf(series).receiveResult(model.intent, Activity.RESULT_OK, new Intent());
        assertEquals("8", form().get("series_id"));
        assertEquals(2, backend.requestCount());
    }

    @Test
    public void bottomBarOpensTheSeriesSubPages() throws Exception {
        openSeries(SERIES);
        series.findViewById(R.id.tv_favor).performClick();
        assertEquals(1, opened(series, FavorListActivity.class).getIntExtra("action", 0));
        series.findViewById(R.id.tv_car_config).performClick();
        assertEquals("朗逸", opened(series, CarConfigActivity.class).getStringExtra("series_name"));
        series.findViewById(R.id.tv_carDealer).performClick();
        assertFalse(opened(series, DealerListActivity.class).getBooleanExtra("is_sales_flag", true));
        series.findViewById(R.id.tv_carDiscussion).performClick();
        assertEquals("8", opened(series, RelatedDiscussionActivity.class).getStringExtra("series_id"));
    }

    @Test
    public void theFollowItemDoesNothingBeforeTheSeriesLoaded() {
        // Created with no answer queued and no later lifecycle steps, so the series data is never
        // loaded.
        series = Robolectric.buildActivity(SeriesActivity.class, extras("series_id", "8")).create().get();
        menu = new RoboMenu(series);
        series.onCreateOptionsMenu(menu);
        ((AddConcernActionbarProvider) menu.findItem(R.id.addConcern).getActionProvider()).onCreateActionView()
                .performClick();
        // Before the data arrives, the item starts nothing.
        assertNull(shadowOf(series).getNextStartedActivityForResult());
    }

    @Test
    public void followItemOpensTheFollowScreenAndAChangeReloads() throws Exception {
        openSeries(SERIES);
        ((AddConcernActionbarProvider) menu.findItem(R.id.addConcern).getActionProvider()).onCreateActionView()
                .performClick();
        ShadowActivity.IntentForResult it = shadowOf(series).getNextStartedActivityForResult();
        assertEquals(SeriesFollowActivity.class.getName(), it.intent.getComponent().getClassName());
        assertEquals(1, it.intent.getIntExtra("total_follow", 0));
        // The list has five entries, as many as the rows below the header.
        assertEquals(5, ((List<?>) it.intent.getSerializableExtra("models_bean")).size());
        shadowOf(series).receiveResult(it.intent, Activity.RESULT_OK, new Intent());
        // Waits for the reload and for a view showing 关注 to be present before reading its colour.
        waitFor(() -> backend.requestCount() == 2 && find(series.getWindow().getDecorView(), "关注") != null);
        // models followed: the action bar item turns gray
        assertEquals(series.getResources().getColor(R.color.gray_color3),
                ((TextView) find(series.getWindow().getDecorView(), "关注")).getCurrentTextColor());
    }
}
