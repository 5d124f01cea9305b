/*
 * Exercises the ask-price round screen and the ask-price form through Robolectric with canned
 * replies. round builds a round's data from the seconds left, the sales count and any number of
 * replies. openRound loads that data into a freshly opened detail screen, checks that the request
 * named the round and returns the list's header row. tick moves the clock and fires the
 * chronometer listener by hand, so the countdown text updates. The last three tests open
 * AskPriceActivity instead; it loads purchase demands, sends the chosen keys and hands over to the
 * detail screen, or asks for a model first when none was given.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ListView;
import android.widget.Spinner;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.CarModelsIntentBean;
import cn.com.telvotix.util.db.DBHelper;
import cn.com.telvotix.widget.HomeWebView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AskPriceDetailActivityTest extends ScreenTest {

    /**
     * A starred sales reply whose price dropped by 1.0 and is the lowest. It has no read flag, so
     * its row shows as unread.
     */
    static final String SALES = "{'user_type':'sales','user':{'id':'u1','name':'王销售','phone':'13900000000','is_star':true},"
            + "'reply_price':{'id':'r1','price':11.5,'droped':true,'dif_price':1.0,'is_min_price':true,'is_min_price_des':'最低价'}}";
    /**
     * A dealer reply, already read, whose price did not drop, so its 0.3 difference reads as a
     * rise.
     */
    static final String DEALER = "{'user_type':'dealer','user':{'id':'d1','name':'4S店'},"
            + "'reply_price':{'id':'r2','read':true,'price':12.8,'dif_price':0.3}}";

    /**
     * Set by openRound or open, and replaced whenever a test opens the screen again.
     */
    private AskPriceDetailActivity detail;
    private ListView list;

    /**
     * limit_time is the seconds left in the round, and 0 means it has ended. reply_cnt always
     * equals the number of replies passed. The fourth demand is the plate city that the expand
     * test reads.
     */
    static String round(long limitTime, int salesCnt, String... replies) {
        return "{'limit_time':" + limitTime + ",'ask_price_id':'a1','city':'上海','brand_name':'大众','sales_cnt':" + salesCnt
                + ",'empty_reply_prices_text':'暂无销售顾问','created_at':'06-01 10:00','reply_cnt':" + replies.length
                + ",'buycar_demand':[{'label_name':'购车方式','value':'全款'},{'label_name':'时间','value':'一周内'},"
                + "{'label_name':'颜色','value':'白'},{'label_name':'上牌','value':'上海'}],"
                + "'model':{'id':'11','name':'1.6L 舒适版','price':12.5,'status':true},"
                + "'series':{'id':'8','name':'朗逸'},'reply_prices':[" + String.join(",", replies) + "]}";
    }

    /** The header row. */
    private View openRound(String data) throws Exception {
        answer(gv.getAskPriceDetailAPI(), data);
        detail = open(AskPriceDetailActivity.class, extras("ask_price_id", "a1"));
        // The detail request must send the round id under the field name id, not ask_price_id.
        assertEquals("a1", form().get("id"));
        list = (ListView) detail.findViewById(R.id.ask_price_detail_list);
        // Waiting for the adapter means the loaded round is in the list before the header row is
        // read.
        waitFor(() -> list.getAdapter() != null);
        return row(list, 0);
    }

    /** The test window never turns visible, so the chronometer's tick is run here. */
    private void tick(Duration after) {
        // The test clock moves forward first, so the listener sees the elapsed time when it is
        // called.
        idle(after);
        Chronometer clock = (Chronometer) detail.findViewById(R.id.time_tv);
        clock.getOnChronometerTickListener().onChronometerTick(clock);
    }

    @Test
    public void showsARunningRoundWithItsCountdownAndReplies() throws Exception {
        // 600 seconds left, with one sales reply and one dealer reply.
        View header = openRound(round(600, 12, SALES, DEALER));
        tick(Duration.ofSeconds(1));
        // After 1 second, 599 seconds remain, which reads as 0 hours, 9 minutes and 59 seconds.
        assertEquals("本轮比价剩余 0小时09分59秒", text(detail, R.id.time_tv));
        // The quoted count comes from the two replies given.
        assertEquals("2", text(header, R.id.model_quoted_count));
        View sales = row(list, 1);
        // The dropped sales price reads as a saving, with 1.0 shown in 万 to two decimals.
        assertEquals("节省 1.00万", text(sales, R.id.description));
        assertEquals(View.VISIBLE, sales.findViewById(R.id.ask_price_unread).getVisibility());
        assertEquals("上涨 0.30万", text(row(list, 2), R.id.description));
        assertEquals("比价进行中", text(detail, R.id.ask_price_again_btn));
        assertEquals(View.VISIBLE, visibility(detail, R.id.bargain_btn));
        // Another 600 seconds takes the round past its limit, so the countdown reads as ended and
        // the ask-again button goes away.
        tick(Duration.ofSeconds(600));
        assertEquals("本轮比价已结束", text(detail, R.id.time_tv));
        assertEquals(View.GONE, visibility(detail, R.id.ask_price_again_btn));
    }

    @Test
    public void withoutRepliesARunningRoundNamesTheSalesWhoWillQuote() throws Exception {
        // With 12 sales the line names the brand and the count. With 0 it shows
        // empty_reply_prices_text from the reply. An ended round without replies shows the
        // no-reply view instead.
        assertEquals("比价已发出，12位大众销售顾问将为您报价", text(openRound(round(600, 12)), R.id.sales_brand_name));
        assertEquals("暂无销售顾问", text(openRound(round(600, 0)), R.id.sales_brand_name));
        assertEquals(View.VISIBLE, openRound(round(0, 12)).findViewById(R.id.no_reply_view).getVisibility());
    }

    @Test
    public void afterTheEndTheLowestReplyMovesIntoTheHeaderWithItsPhone() throws Exception {
        // limit 0 marks the round as ended, so the lowest reply, the sales one, moves into the
        // header.
        View header = openRound(round(0, 12, SALES, DEALER));
        assertEquals("本轮比价结束，", text(header, R.id.city_name));
        assertEquals("最低价", text(header, R.id.is_min_price_des));
        // Price 11.5 is shown to two decimals, as 11.50万.
        assertEquals("11.50万", text(header, R.id.car_price));
        header.findViewById(R.id.call_phone_layout).performClick();
        // The call goes to the phone of the sales user who gave the lowest price.
        assertEquals("tel:13900000000", next(detail).getDataString());
        header.findViewById(R.id.min_price_layout).performClick();
        assertEquals("r1", opened(detail, QuoteDetailActivity.class).getStringExtra("reply_price_id"));
    }

    @Test
    public void expandsAndCollapsesTheDemands() throws Exception {
        View header = openRound(round(600, 12, SALES));
        View demands = header.findViewById(R.id.car_demand_layout);
        // The demands start collapsed. Tapping the model info expands them, and the more-info
        // button collapses them again.
        assertEquals(View.GONE, demands.getVisibility());
        header.findViewById(R.id.model_info_layout).performClick();
        assertEquals(View.VISIBLE, demands.getVisibility());
        // The fourth demand shows its label and value joined by a full-width colon.
        assertEquals("上牌：上海", text(header, R.id.car_demand4));
        header.findViewById(R.id.car_more_info_btn).performClick();
        assertEquals(View.GONE, demands.getVisibility());
    }

    @Test
    public void opensAReplysQuoteAndMarksItRead() throws Exception {
        openRound(round(600, 12, SALES));
        row(list, 1).performClick();
        Intent quote = opened(detail, QuoteDetailActivity.class);
        assertEquals("r1", quote.getStringExtra("reply_price_id"));
        // Opening a reply marks it read, so its row has lost the unread badge when fetched again.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.ask_price_unread).getVisibility());
    }

    @Test
    public void startsABargainUnlessOnlyDealersReplied() throws Exception {
        openRound(round(600, 12, SALES));
        detail.findViewById(R.id.bargain_btn).performClick();
        // The bargain screen is named by a class-name string and receives the round id.
        assertEquals("a1", opened(detail, "cn.com.telvotix.bargain.BargainLaunchActivity").getStringExtra("ask_price_id"));
        // A round answered only by a dealer hides both the bargain button and the whole ask
        // layout.
        openRound(round(600, 12, DEALER));
        assertEquals(View.GONE, visibility(detail, R.id.bargain_btn));
        assertEquals(View.GONE, visibility(detail, R.id.ask_price_layout));
    }

    @Test
    public void headerLinksOpenTheConfigAndTheManual() throws Exception {
        View header = openRound(round(600, 12, SALES));
        header.findViewById(R.id.view_config_btn).performClick();
        assertEquals("朗逸", opened(detail, CarConfigActivity.class).getStringExtra("series_name"));
        header.findViewById(R.id.maintain_btn).performClick();
        // The manual link is the fixed manual URL followed by the model id, 11.
        assertEquals(GlobalVariable.MAINTAIN_MANUAL_WAP_URL + "11", opened(detail, HomeWebView.class).getStringExtra("url"));
    }

    @Test
    public void aRefusedLoadLeavesThePageEmpty() throws Exception {
        refuse(gv.getAskPriceDetailAPI(), "比价不存在");
        detail = open(AskPriceDetailActivity.class, extras("ask_price_id", "a1"));
        // The refusal's message must reach the user as a toast, while the ask layout and the
        // countdown stay hidden.
        waitFor(() -> "比价不存在".equals(toast()));
        assertEquals(View.GONE, visibility(detail, R.id.ask_price_layout));
        assertEquals(View.GONE, visibility(detail, R.id.time_tv));
    }

    /**
     * Each demand offers a select_list of keys and values, and selectedKey marks the preset
     * choice. Buy way key 2 is the second entry, so that spinner starts at position 1.
     */
    static final String DEMANDS = "{'model_name':'1.6L','series_name':'朗逸','city':'上海',"
            + "'buy_way':{'select_list':[{'key':1,'value':'全款'},{'key':2,'value':'贷款'}],'selectedKey':2},"
            + "'buy_time':{'select_list':[{'key':1,'value':'一周内'}],'selectedKey':1},"
            + "'color':{'select_list':[{'key':3,'value':'白色'},{'key':4,'value':'黑色'}],'selectedKey':3}}";

    /**
     * The ask-price form that the last three tests open.
     */
    private AskPriceActivity ask;

    @Test
    public void asksThePriceOfAModelWithTheChosenDemands() throws Exception {
        answer(gv.getAskPriceDemandAPI(), DEMANDS);
        // The submit reply gives the new round id a9, which the form passes on to the detail
        // screen.
        answer(gv.getAskPriceSubmitAPI(), "{'ask_price_id':'a9'}");
        // The previous round arrives under the extra askprice_id and is sent back as ask_price_id.
        ask = open(AskPriceActivity.class, extras("model_id", "11", "askprice_id", "a1"));
        assertEquals("11", form().get("model_id"));
        waitFor(() -> visibility(ask, R.id.content_layout) == View.VISIBLE);
        assertEquals("朗逸 1.6L", text(ask, R.id.tv_model));
        assertEquals(1, ((Spinner) ask.findViewById(R.id.spinner_buyTheWay)).getSelectedItemPosition());
        ((Spinner) ask.findViewById(R.id.spinner_carColor)).setSelection(1);
        // Color position 1 is key 4 and buy way stays at key 2, so the submit sends these keys,
        // not the labels.
        ask.findViewById(R.id.submit_btn).performClick();
        Map<String, String> sent = form();
        assertEquals("2", sent.get("buy_way"));
        assertEquals("4", sent.get("color"));
        assertEquals("a1", sent.get("ask_price_id"));
        // After a successful submit the form finishes itself and opens the detail screen for the
        // new round.
        waitFor(() -> ask.isFinishing());
        assertEquals("a9", opened(ask, AskPriceDetailActivity.class).getStringExtra("ask_price_id"));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void theDemandRowsKeepTheirHeightAtAFractionalDensity() throws Exception {
        answer(gv.getAskPriceDemandAPI(), DEMANDS);
        ask = open(AskPriceActivity.class, extras("model_id", "11"));
        waitFor(() -> visibility(ask, R.id.content_layout) == View.VISIBLE);
        Spinner color = (Spinner) ask.findViewById(R.id.spinner_carColor);
        // 35 × 1.5 is 52.5, and the expected 52 shows that the fraction is dropped, not rounded
        // up.
        assertEquals(52, color.getAdapter().getView(0, null, color).getLayoutParams().height); // 35dp at 1.5
    }

    @Test
    public void withoutAModelItIsPickedFirst() throws Exception {
        answer(gv.getAskPriceDemandAPI(), DEMANDS);
        // Without a model_id, the form first starts the brand list for a result.
        ask = open(AskPriceActivity.class, new Intent());
        ShadowActivity.IntentForResult pick = shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(ChooseBrandListActivity.class.getName(), pick.intent.getComponent().getClassName());
        DBHelper db = DBHelper.getInstance(ask);
        // The model picked, the second from getModels("10"), has id 20, which is then sent as
        // model_id for its demands.
        shadowOf(ask).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("result",
                new CarModelsIntentBean(db.getModels("10").get(1), db.getSeries("8").get(0))));
        assertEquals("20", form().get("model_id"));
        ask = open(AskPriceActivity.class, new Intent());
        // Cancelling the pick leaves the form no model to ask about, so it finishes.
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(ask.isFinishing());
    }
}
