/*
 * Robolectric tests that drive BargainDemandActivity against canned server answers. open() queues
 * the demand JSON for the demand API, builds the screen with order id 9, and waits until the root
 * layout turns visible, which marks the load as done. Each test then reads views, types into
 * fields or clicks, and checks what followed: request bodies read in order with nextBody(),
 * started screens, toasts and broadcasts. Tests that submit first read off the load request's
 * body, so the next body they read is the submit.
 */
package cn.com.telvotix.bargain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.Waits;
import cn.com.telvotix.beans.BargainDemandBean;
import cn.com.telvotix.beans.BargainGenerateBean;
import cn.com.telvotix.widget.FlowRadioGroup;
import cn.topka.tapsterlib.Tapster;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BargainDemandActivityTest extends BargainTestBase {

    /**
     * Demand form fixture. Exterior colour preselects key 2, the inner colour list is empty and
     * the deadline list has no selected key. price_suggest.selected is 3, and the price bands use
     * -1 for an open lower or upper end.
     */
    static final String DEMAND = json("{'result':true,'data':{'order_id':'9','notice_text':'请完善需求',"
            + "'demand':{'exterior_color':{'select_list':[{'key':1,'value':'白色'},{'key':2,'value':'黑色'}],'selectedKey':2},"
            + "'in_color':{'select_list':[]},'deadline_data':{'select_list':[{'key':7,'value':'7天内'},{'key':30,'value':'30天内'}]}},"
            + "'price_lists':{'price':'120000','purchase_tax':'10256','travel_tax':'300','traffic_insurance':'950',"
            + "'examination_fees':'0','license_fees':'500','garage_fees':'0','additional_products_fees':'0','total_cost':'132006'},"
            + "'price_suggest':{'show':true,'selected':3,'suggest_price':'118000','select_list':["
            + "{'key':1,'value':'很难','description':'出价过低','disabled':true,'min_price':-1,'max_price':100000},"
            + "{'key':2,'value':'较难','description':'d2','min_price':100000,'max_price':110000},"
            + "{'key':3,'value':'适中','description':'d3','min_price':110000,'max_price':120000},"
            + "{'key':4,'value':'容易','description':'d4','min_price':120000,'max_price':130000},"
            + "{'key':5,'value':'很容易','description':'d5','min_price':130000,'max_price':-1}]}}}");

    private BargainDemandActivity open() throws Exception {
        backend.answer(gv.getBidDemandAPI(), DEMAND);
        final BargainDemandActivity a = Robolectric.buildActivity(BargainDemandActivity.class,
                new Intent().putExtra("order_id", "9")).setup().get();
        // Volley answers on its own threads, so the looper must be run until the form shows before
        // any view is read.
        Waits.until(() -> a.findViewById(R.id.ll_rootLayout).getVisibility() == View.VISIBLE);
        return a;
    }

    private String text(BargainDemandActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Queues a successful submit answer; the pay screen later receives order_id 9 from it.
     */
    private void answerSubmit() {
        backend.answer(gv.getBidDemandSubmitAPI(), json("{'result':true,'data':{'order_id':'9','bargain_money':500}}"));
    }

    @Test
    public void loadsTheFormOfAnOrder() throws Exception {
        BargainDemandActivity a = open();
        assertTrue(nextBody().contains("order_id=9"));
        FlowRadioGroup exterior = (FlowRadioGroup) a.findViewById(R.id.exterior_color_flowGroup);
        assertEquals(2, exterior.getChildCount());
        assertEquals("黑色", ((RadioButton) exterior.getChildAt(1)).getText());
        // Radio button ids equal the option keys, so the preselected key 2 is also the checked id.
        assertEquals(2, exterior.getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_exteriorColorLayout).getVisibility());
        // An empty select_list hides its whole section, while a list without selectedKey stays
        // shown with nothing checked (-1).
        assertEquals(View.GONE, a.findViewById(R.id.ll_inColorLayout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_dateLayout).getVisibility());
        assertEquals(-1, ((FlowRadioGroup) a.findViewById(R.id.date_flowGroup)).getCheckedRadioButtonId());
        // Prices show the raw string with 元 appended.
        assertEquals("120000元", text(a, R.id.tv_carPrice));
        assertEquals("10256元", text(a, R.id.tv_purchaseTax));
        assertEquals("132006元", text(a, R.id.tv_totalCost));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottomBtnLayout).getVisibility());
    }

    @Test
    public void theDataExtraNeedsNoRequestAndNoDataLeavesTheFormHidden() throws Exception {
        // Already parsed data passed in the "data" extra shows the form at once, and no request is
        // sent.
        BargainDemandActivity a = Robolectric.buildActivity(BargainDemandActivity.class, new Intent()
                .putExtra("data", new Gson().fromJson(DEMAND, BargainDemandBean.class).getData())).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_rootLayout).getVisibility());
        assertEquals(0, backend.requestCount());
        // This answer has result true but no data: the loading dialog closes, yet the form stays
        // hidden.
        backend.answer(gv.getBidDemandAPI(), json("{'result':true}"));
        BargainDemandActivity b = Robolectric.buildActivity(BargainDemandActivity.class,
                new Intent().putExtra("order_id", "9")).setup().get();
        Waits.until(() -> backend.requestCount() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, b.findViewById(R.id.ll_rootLayout).getVisibility());
    }

    @Test
    public void theRemarkCounterAndItsLimit() throws Exception {
        BargainDemandActivity a = open();
        EditText remark = (EditText) a.findViewById(R.id.et_other);
        // The counter shows 3 for this seven-character string, so it is not a plain character
        // count.
        remark.setText(" 汉字abc ");
        assertEquals("3/140", text(a, R.id.tv_fontNum));
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 141; i++) {
            tooLong.append('字');
        }
        remark.setText(tooLong);
        // 141 characters are over the limit. The counter shows it in red, and submitting only
        // toasts; the request count stays at 1, the load.
        assertEquals("141/140", text(a, R.id.tv_fontNum));
        assertEquals(a.getResources().getColor(R.color.red_color), ((TextView) a.findViewById(R.id.tv_fontNum)).getCurrentTextColor());
        a.findViewById(R.id.tv_bottomBtn).performClick();
        assertEquals("您的说明应在140个汉字以内", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.requestCount());
    }

    @Test
    public void submitsTheListedPriceWithoutTheSuggestionDialog() throws Exception {
        // With this condition the price suggestion dialog is skipped and the listed price is
        // submitted directly.
        Tapster.setCondition(gv, "c_user_price_suggestion_dialog_style", "2");
        BargainDemandActivity a = open();
        nextBody();
        answerSubmit();
        ((EditText) a.findViewById(R.id.et_other)).setText(" 要现车 ");
        a.findViewById(R.id.tv_bottomBtn).performClick();
        Waits.until(() -> a.isFinishing());
        String body = nextBody();
        // deadline_days is -1 because no deadline was chosen, and the remark keeps its spaces.
        // inner_color is left out because that list was empty.
        for (String p : new String[] { "order_id=9", "price=120000", "outer_color=2", "deadline_days=-1", "remark= 要现车 " }) {
            assertTrue(body, body.contains(p));
        }
        assertFalse(body.contains("inner_color"));
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(BargainPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("9", ((BargainGenerateBean) pay.getSerializableExtra("data")).getOrder_id());
        // A successful submit finishes the screen, opens the pay screen and broadcasts
        // refresh_bargain_order.
        Waits.until(() -> broadcast("refresh_bargain_order") != null);
    }

    @Test
    public void thePriceSuggestionDialogFollowsTheTypedPrice() throws Exception {
        BargainDemandActivity a = open();
        nextBody();
        answerSubmit();
        a.findViewById(R.id.tv_bottomBtn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        TextView confirm = (TextView) d.findViewById(R.id.confirm);
        // Without the condition the dialog opens. The server's selected key 3 is the third band,
        // proposal_rb_2, and that band's description is the tip.
        assertTrue(((RadioButton) d.findViewById(R.id.proposal_rb_2)).isChecked());
        assertEquals("注：d3", ((TextView) d.findViewById(R.id.tips)).getText().toString());
        EditText price = (EditText) d.findViewById(R.id.et_inputPrice);
        assertEquals("120000", price.getText().toString());
        // 95000 falls in the first band (lower end -1, marked disabled), so its button is checked,
        // confirm turns off and the tip shows 出价过低.
        price.setText("95000");
        assertTrue(((RadioButton) d.findViewById(R.id.proposal_rb_0)).isChecked());
        assertFalse(confirm.isEnabled());
        assertEquals("注：出价过低", ((TextView) d.findViewById(R.id.tips)).getText().toString());
        // The help view fills in suggest_price 118000, which lands in the 110000 to 120000 band.
        d.findViewById(R.id.help).performClick();
        assertEquals("118000", price.getText().toString());
        assertTrue(((RadioButton) d.findViewById(R.id.proposal_rb_2)).isChecked());
        // 135000 is above 130000 and falls in the open-ended last band, which is not disabled.
        // Confirm turns back on and submits the typed price.
        price.setText("135000");
        assertTrue(((RadioButton) d.findViewById(R.id.proposal_rb_4)).isChecked());
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        Waits.until(() -> a.isFinishing());
        assertTrue(nextBody().contains("price=135000"));
    }

    @Test
    public void tipsCallAndLeaving() throws Exception {
        BargainDemandActivity a = open();
        // The tips dialog closes through its own close view; the call view opens the dialer with
        // the service number.
        a.findViewById(R.id.tipsIcon).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.tips_close).performClick();
        assertFalse(tips.isShowing());
        a.findViewById(R.id.call_us_layout).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008008888", dial.getDataString());
        // Leaving without submitting broadcasts home_order_tip_broadcast with the order id and the
        // loaded notice_text, then finishes the screen.
        a.onBackPressed();
        Waits.until(() -> broadcast("home_order_tip_broadcast") != null);
        Intent tip = broadcast("home_order_tip_broadcast");
        assertEquals("9", tip.getStringExtra("order_id"));
        assertEquals("请完善需求", tip.getStringExtra("notice_text"));
        assertTrue(a.isFinishing());
    }
}
