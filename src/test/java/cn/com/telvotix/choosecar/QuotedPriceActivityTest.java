/*
 * Tests QuotedPriceActivity, the ask-price page for model 11, by feeding it variants of one answer
 * built by page() and reading the rows its adapter builds. With replies present, row 0 is the ask
 * row, then come the lowest price, one row per reply, a history row and a re-ask row; the off-sale
 * and no-reply cases lay out differently. Tests check texts computed from the numbers, intents
 * started by clicks, and the forms posted when asking again or changing city. requestCount tracks
 * the reloads that follow each submit.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import cn.com.telvotix.R;
import cn.com.telvotix.beans.CityBean;
import cn.com.telvotix.util.db.DBHelper;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QuotedPriceActivityTest extends ScreenTest {

    /**
     * Two replies. Against the model price of 12.5, r1 at 11.5 is 1.00 lower and r2 at 13.0 is
     * 0.50 higher, which are the descriptions checked on rows 2 and 3. Only r1 has a phone number.
     */
    static final String REPLIES = "[{'reply_id':'r1','reply_type':1,'reply_user_id':'u1','reply_price':11.5,"
            + "'first_time':'2015-06-01 11:00:00','second_time':'0','phone':'13900000000'},"
            + "{'reply_id':'r2','reply_type':2,'reply_user_id':'d1','reply_price':13.0,'read':true,'phone':''}]";

    private QuotedPriceActivity quoted;
    private ListView list;

    /**
     * The three flags fill on_sale, city_open and can_ask. reply_cnt is 2 when replies is longer
     * than "[]" and 0 otherwise. limit_time 3600 drives the 01:00:00 countdown. The third demand
     * has no selected entry, and its colours carry keys 3 and 4.
     */
    static String page(boolean onSale, boolean cityOpen, boolean canAsk, int historyCnt, String replies) {
        return "{'model':{'id':'11','name':'1.6L','series_name':'朗逸','price':12.5},'on_sale':" + onSale + ",'city_open':"
                + cityOpen + ",'can_ask':" + canAsk + ",'limit_time':3600,'cities':'上海','city_code':'310000',"
                + "'ask_des':'共8家4S店','promotions':[{'title':'送保养','url':'http://p/1'},{'title':'送油卡'}],"
                + "'demand':[{'select_list':[{'key':1,'value':'全款'}],'selected':1},{'select_list':[{'key':1,"
                + "'value':'一周内'}],'selected':1},{'select_list':[{'key':3,'value':'白色'},{'key':4,'value':'黑色'}]}],"
                + "'ask_price_id':'a1','history_cnt':" + historyCnt + ",'last_ask':{'citys':[{'name':'上海'}],"
                + "'ask_buycar_demand':['全款','一周内','白色'],'reply_cnt':" + (replies.length() > 2 ? 2 : 0)
                + ",'reply_min_price':11.5,'reply_prices':" + replies + "}}";
    }

    private void openQuoted(String data) throws Exception {
        answer(gv.getModelQuotedPriceAPI(), data);
        quoted = open(QuotedPriceActivity.class, extras("model_id", "11"));
        assertEquals("11", form().get("model_id"));
        list = (ListView) quoted.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // Running the main looper's due tasks lets posted work, such as the countdown text, finish
        // before rows are read.
        idle(Duration.ZERO);
    }

    @Test
    public void showsTheAskRowTheLatestRoundAndItsReplies() throws Exception {
        openQuoted(page(true, true, false, 2, REPLIES));
        // Six rows: ask, lowest price, the two replies, history and re-ask.
        assertEquals(6, list.getCount());
        View first = row(list, 0);
        assertEquals("上海共8家4S店", text(first, R.id.tv_quotedPriceCity));
        assertEquals("一口气询遍上海", text(first, R.id.tv_quoted_price));
        assertEquals("最低报价：11.50万", text(row(list, 1), R.id.tv_theLowestPrice));
        View sales = row(list, 2);
        assertEquals("降1.00万 ", text(sales, R.id.tv_description));
        assertEquals(View.VISIBLE, sales.findViewById(R.id.ll_callPhoneLayout).getVisibility());
        assertEquals("涨0.50万 ", text(row(list, 3), R.id.tv_description));
        // 3600 seconds formatted as hh:mm:ss. Because can_ask is false, the row is disabled.
        assertEquals("01:00:00后可再次询价", text(row(list, 5), R.id.ch_time));
        assertFalse(row(list, 5).isEnabled());
    }

    @Test
    public void opensPromotionsQuotesCallsTheRoundAndTheHistory() throws Exception {
        openQuoted(page(true, true, false, 2, REPLIES));
        row(list, 0).findViewById(R.id.tv_promotion).performClick();
        assertEquals("http://p/1", next(quoted).getStringExtra("url"));
        View sales = row(list, 2);
        sales.performClick();
        Intent quote = opened(quoted, QuoteDetailActivity.class);
        assertEquals("r1", quote.getStringExtra("reply_price_id"));
        // Opening r1 marks it read, so a freshly built row 2 hides the unread mark.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_quotedUnread).getVisibility());
        row(list, 3).findViewById(R.id.iv_salerAvatar).performClick();
        assertEquals("r2", next(quoted).getStringExtra("reply_price_id"));
        sales.findViewById(R.id.ll_callPhoneLayout).performClick();
        // The call button dials the phone number of r1, the reply on row 2.
        assertEquals("tel:13900000000", next(quoted).getDataString());
        row(list, 1).performClick();
        assertEquals("a1", opened(quoted, AskPriceDetailActivity.class).getStringExtra("ask_price_id"));
        row(list, 4).performClick();
        // This screen class is given by name, and opened() compares the string with the
        // component's class name.
        Intent history = opened(quoted, "cn.com.telvotix.choosecar.SeriesQuotedHistoryActivity");
        assertEquals(12.5, history.getDoubleExtra("model_price", 0), 0);
    }

    @Test
    public void asksTheWholeCityWithTheChosenDemandsAndChangesCity() throws Exception {
        openQuoted(page(true, true, false, 0, REPLIES));
        View first = row(list, 0);
        Spinner color = (Spinner) first.findViewById(R.id.spinner_carColor);
        // Position 1 of the colour list is key 4, which the submit below sends as color "4".
        color.getOnItemSelectedListener().onItemSelected(color, null, 1, 1);
        // the row built again keeps the choice
        assertEquals(1, ((Spinner) row(list, 0).findViewById(R.id.spinner_carColor)).getSelectedItemPosition());
        answer(gv.getAskPriceSubmitAPI(), "{'ask_price_id':'a2'}");
        first.findViewById(R.id.tv_quoted_price).performClick();
        Map<String, String> sent = form();
        assertEquals("4", sent.get("color"));
        assertEquals("310000", sent.get("city_code"));
        // Three requests: the page load, the submit and the page reload.
        waitFor(() -> backend.requestCount() == 3); // then the page reloads
        assertEquals("a2", opened(quoted, AskPriceDetailActivity.class).getStringExtra("ask_price_id"));
        // Takes the reload request off the queue, so the next form() reads the city change.
        form();
        first.findViewById(R.id.ll_changeCity).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(quoted).getNextStartedActivityForResult();
        assertEquals(SelectCityActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The first city from the app's database is returned through the "result" extra, as
        // SelectCityActivity would return it.
        CityBean beijing = DBHelper.getInstance(quoted).getCities().get(0);
        shadowOf(quoted).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("result", beijing));
        // The fourth request is the reload for the newly picked city.
        waitFor(() -> backend.requestCount() == 4);
        assertEquals(beijing.getCode(), form().get("city_code"));
    }

    @Test
    public void offSaleClosedCitiesAndNoRepliesSayWhatCanBeDone() throws Exception {
        // With on_sale false, both the ask row and the re-ask row show the off-sale text.
        openQuoted(page(false, true, true, 0, "[]"));
        assertEquals("该车型已停售", text(row(list, 0), R.id.tv_quoted_price));
        assertEquals("该车型已停售", text(row(list, 2), R.id.ch_time));
        // Reopens on the same backend, so the later count of 4 includes both page loads.
        openQuoted(page(true, false, true, 0, "[]"));
        assertEquals("上海未开通比价业务", text(row(list, 0), R.id.tv_quoted_price));
        assertEquals("暂无报价，您可以再次询价", text(row(list, 1), R.id.tv_tips));
        answer(gv.getAskPriceSubmitAPI(), "{'ask_price_id':'a3'}");
        View again = row(list, 2);
        assertEquals("再次询价", text(again, R.id.ch_time));
        again.performClick();
        assertEquals("11", form().get("model_id"));
        // Four requests: two page loads, the re-ask submit and its reload.
        waitFor(() -> backend.requestCount() == 4);
        assertEquals("a3", next(quoted).getStringExtra("ask_price_id"));
    }
}
