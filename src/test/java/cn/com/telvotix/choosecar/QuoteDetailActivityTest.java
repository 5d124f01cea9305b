/*
 * Drives QuoteDetailActivity in Robolectric against backend answers queued through ScreenTest.
 * openQuote queues the quote JSON, starts the screen with ask, reply and model ids, checks that
 * the first request form carried those ids, and waits for the list adapter. Each test then builds
 * adapter rows by position (0 model through 8 report) and clicks views inside them. It checks the
 * dialogs, started intents, toasts and later request forms that result. form() takes requests in
 * the order they were sent, so each test reads them in the order the screen sends them.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import cn.com.telvotix.R;
import cn.com.telvotix.beans.DealerInfoBean;
import cn.com.telvotix.widget.HomeWebView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuoteDetailActivityTest extends ScreenTest {

    /**
     * answer() turns these single quotes into double quotes. Several values feed the assertions
     * below: satisfaction 3 gives three stars, dealer id '7' gives the DealerInfoBean id, the five
     * sales_terms give five grid children, and project p1 with modelId 11 builds the loan URL.
     */
    static final String QUOTE = "{'user':{'user_name':'王销售','is_star':true},'dealer':{'id':'7','name':'大众4S店',"
            + "'trust':true,'category':'4S店'},'model_des':'朗逸 1.6L 舒适版','price':'11.5','reply_overtime':'06-08',"
            + "'sales_terms':['送保养','送贴膜','全险','上牌','油卡'],'first_content':'到店再优惠',"
            + "'first_time':'2015-06-01 11:00:00','second_content':'送脚垫','second_time':'2015-06-02 09:30:00',"
            + "'satisfaction':3,'type':1,'droped':true,'dif_price':'1.0','formula':{'items':[{'name':'裸车价',"
            + "'value':'11.5万'},{'name':'购置税','value':'0.98万'}],'total':'12.48万'},'project':[{'title':'首付三成',"
            + "'id':'p1','tags':[{'type':1,'text':'低息'}],'min_d':'月供2100元','acr':'超值'},{'title':'零首付','id':'p2'}]}";

    private QuoteDetailActivity quote;
    private ListView list;

    private void openQuote() throws Exception {
        answer(gv.getQuoteDetailAPI(), QUOTE);
        quote = open(QuoteDetailActivity.class, extras("ask_price_id", "a1", "reply_price_id", "r1", "modelId", "11"));
        Map<String, String> sent = form();
        assertEquals("a1", sent.get("ask_price_id"));
        assertEquals("r1", sent.get("reply_price_id"));
        list = (ListView) quote.findViewById(R.id.list);
        // The adapter is set only after the answer is parsed, so calling row() before this point
        // would find no adapter.
        waitFor(() -> list.getAdapter() != null);
    }

    private RatingBar stars() {
        // Row 6 holds the rating bar. The row is built afresh on each call, so it shows the
        // adapter's current rating rather than an old view.
        return (RatingBar) row(list, 6).findViewById(R.id.scoreRB);
    }

    @Test
    public void showsEveryPartOfTheQuote() throws Exception {
        openQuote();
        // Nine rows in the order checked below: model, price, loans, sales terms, follow-up,
        // costs, rating, dealer and report.
        assertEquals(9, list.getCount());
        assertEquals("朗逸 1.6L 舒适版", text(row(list, 0), R.id.tv_model));
        View price = row(list, 1);
        // first_time '2015-06-01 11:00:00' is shown without its year and seconds.
        assertEquals("06-01 11:00", text(price, R.id.tv_time));
        assertEquals("11.5万", text(price, R.id.tv_price));
        assertEquals("节省1.0万", text(price, R.id.tv_diffPrice));
        View loans = row(list, 2);
        View first = loans.findViewById(R.id.loan_scheme_item);
        assertEquals("低息", text(first, R.id.tv_tag1));
        assertEquals(R.drawable.supervalue, shadowOf(first.findViewById(R.id.mark).getBackground()).getCreatedFromResId());
        loans.findViewById(R.id.more_btn).performClick();
        // Clicking the more button expands the schemes and changes the button to its collapse
        // label.
        assertEquals("收起", text(loans, R.id.more_btn));
        assertEquals(5, ((GridLayout) row(list, 3).findViewById(R.id.gl_content)).getChildCount());
        assertEquals("06-02 09:30追加：", text(row(list, 4), R.id.tv_time));
        assertEquals(3f, stars().getRating(), 0);
        assertEquals("大众4S店", text(row(list, 7), R.id.tv_companyName));
    }

    @Test
    public void opensTheCostsTheDealerAndALoanScheme() throws Exception {
        openQuote();
        row(list, 5).performClick();
        // The costs dialog puts each formula item on its own line as name：value and ends with the
        // total.
        assertEquals("裸车价：11.5万\n购置税：0.98万\n合计：12.48万",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        row(list, 7).findViewById(R.id.ll_companyLayout).performClick();
        Intent dealerIntent = opened(quote, DealerMainActivity.class);
        assertEquals(7, ((DealerInfoBean) dealerIntent.getSerializableExtra("dealer")).getId());
        // The answer is queued before DealerMainActivity opens, so its first sales request
        // receives it.
        answer(gv.getSalesListAPI(), "{'brand_name':'一汽大众','distance':'0.0','sales':[]}");
        final DealerMainActivity dealer = open(DealerMainActivity.class, dealerIntent);
        waitFor(() -> text(dealer, R.id.desTv).length() > 0);
        assertEquals("一汽大众 4S店", text(dealer, R.id.desTv));
        row(list, 2).findViewById(R.id.loan_scheme_item).performClick();
        // The URL is the loan-scheme base, then project id p1, then model_id taken from the
        // modelId extra 11.
        assertEquals(gv.getLoanSchemeURL() + "p1&model_id=11", opened(quote, HomeWebView.class).getStringExtra("url"));
    }

    @Test
    public void ratesTheQuoteAndARefusalPutsTheStarsBack() throws Exception {
        openQuote();
        // The refusal is queued first, so the next rating request fails.
        refuse(gv.getQuoteSatisfactionAPI(), "评价失败");
        RatingBar bar = stars();
        // The listener is called directly with fromUser true, the way a touch would trigger it.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 5f, true);
        waitFor(() -> "评价失败".equals(toast()));
        assertEquals("5", form().get("satisfaction"));
        // After the refusal the bar falls back to the 3 stars from QUOTE.
        assertEquals(3f, stars().getRating(), 0);
        // A "null" payload gives a successful body with no data.
        answer(gv.getQuoteSatisfactionAPI(), "null");
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4f, true);
        waitFor(() -> "评价成功".equals(toast()));
        assertEquals("r1", form().get("reply_price_id"));
        assertEquals(4f, stars().getRating(), 0);
    }

    @Test
    public void reportsTheQuoteOnce() throws Exception {
        openQuote();
        answer(gv.getQuoteReportAPI(), "null");
        row(list, 8).findViewById(R.id.tv_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.expose_edit)).setText("报价不实");
        report.findViewById(R.id.expose_confirm).performClick();
        waitFor(() -> "举报成功".equals(toast()));
        assertEquals("报价不实", form().get("content"));
        // The second report click sends nothing and only shows a toast. That leaves two requests
        // in all: the detail load and the single report.
        row(list, 8).findViewById(R.id.tv_report).performClick();
        assertEquals("您已举报过该报价", toast());
        assertEquals(2, backend.requestCount());
    }
}
