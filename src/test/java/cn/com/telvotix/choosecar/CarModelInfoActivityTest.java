/*
 * Checks the car-model detail screen with Robolectric and canned replies. It covers prices and
 * configuration, blank and missing fields, following, the PK compare list and the screens its
 * buttons open. openModel queues the model reply, opens the screen for model 11 with a caller
 * bundle holding position 3, checks the request and waits for the root layout to show. pkCount
 * reads the compare counter, and compareItem rebuilds the options menu to read its compare entry.
 * Follow results go back to the caller through the result intent, which echoes the caller bundle.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.login.LoginActivity;
import cn.com.telvotix.special.SpecialCarDetailActivity;
import cn.com.telvotix.widget.HomeWebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CarModelInfoActivityTest extends ScreenTest {

    /**
     * A complete model with a special offer, two basic-config rows, a price rule and a yearly
     * cost.
     */
    static final String MODEL = "{'series':{'id':'8','name':'朗逸'},'model':{'id':'11','name':'1.6L 舒适版',"
            + "'model_prices_url':'about:blank','guide_price':'12.5','market_price':'11.8','mark':2,'rule':'取自近期成交',"
            + "'model_basic_config':[{'name':'发动机','value':'1.6L'},{'name':'变速箱','value':'手动'}]},"
            + "'special_model':{'id':'s1','special_model_name':'朗逸特价','price':'10.9','src':''},'cost':'3000元/年'}";

    private CarModelInfoActivity info;

    private void openModel(String data) throws Exception {
        answer(gv.getModelsDetailAPI(), data);
        Bundle caller = new Bundle();
        // Position 3 is there only to be echoed back in the follow result.
        caller.putInt("position", 3);
        info = open(CarModelInfoActivity.class, extras("model_id", "11").putExtra("resultBundle", caller));
        assertEquals("11", form().get("model_id"));
        waitFor(() -> visibility(info, R.id.ll_rootLayout) == View.VISIBLE);
    }

    private void tap(int id) {
        info.findViewById(id).performClick();
    }

    /** The count the counter shows; its second view, count + 1, is where "add" flips to. */
    private CharSequence pkCount() {
        return ((TextView) ((ViewFlipper) info.findViewById(R.id.vf_flipper)).getCurrentView()).getText();
    }

    private MenuItem compareItem() {
        // The menu is built fresh and prepared by the screen, so it reflects the current state.
        // Item 0 is the compare entry, and it is absent when no model has loaded.
        RoboMenu menu = new RoboMenu(info);
        info.onPrepareOptionsMenu(menu);
        return menu.findItem(0);
    }

    @Test
    public void showsPricesConfigAndTheSpecialOffer() throws Exception {
        openModel(MODEL);
        assertEquals("朗逸 1.6L 舒适版", text(info, R.id.tv_carModelName));
        // guide_price 12.5 becomes 12.5万 after the guide-price label.
        assertEquals("厂商指导价：12.5万", text(info, R.id.tv_carPrice));
        assertEquals("11.8万", text(info, R.id.tv_marketPrice));
        assertEquals("10.9万", text(info, R.id.tv_specialPrice));
        LinearLayout config = (LinearLayout) info.findViewById(R.id.ll_configLayout);
        assertEquals("发动机", text(config.getChildAt(0), R.id.title));
        // The PK list is empty here, so the counter shows 0.
        assertEquals("0", pkCount());
        assertEquals("加入对比", compareItem().getTitle());
    }

    @Test
    public void blankPricesSayNoneAndMissingPartsStayHidden() throws Exception {
        // Guide price is empty, market price is a single space and special price is empty, so all
        // three count as blank; no cost is given either.
        openModel("{'series':{'name':'朗逸'},'model':{'name':'1.6L','guide_price':'','market_price':' '},"
                + "'special_model':{'special_model_name':'特价','price':''}}");
        assertEquals("厂商指导价：暂无", text(info, R.id.tv_carPrice));
        // A blank market price replaces the whole market title line, not just the value.
        assertEquals("行情价：暂无", text(info, R.id.tv_marketTitle));
        assertEquals("暂无", text(info, R.id.tv_specialPrice));
        assertEquals(View.GONE, visibility(info, R.id.costLayout));
    }

    @Test
    public void noDataKeepsThePageHidden() throws Exception {
        // The reply body is the JSON literal null.
        answer(gv.getModelsDetailAPI(), "null");
        info = open(CarModelInfoActivity.class, extras("model_id", "11"));
        // The request is awaited and the clock then moved on, so any late handling of the reply
        // has run before the root is checked.
        waitFor(() -> backend.requestCount() == 1);
        idle(Duration.ofMillis(500));
        assertEquals(View.GONE, visibility(info, R.id.ll_rootLayout));
        assertNull(compareItem());
    }

    @Test
    public void followsAndUnfollowsTheModelAndTellsTheCaller() throws Exception {
        logIn();
        openModel(MODEL);
        // Here backend.answer is given the whole envelope, with result true.
        backend.answer(gv.getFollowModelsAPI(), "{\"result\":true}");
        tap(R.id.follow_icon);
        waitFor(() -> shadowOf(info).getResultIntent() != null);
        assertEquals("11", form().get("follow_ids"));
        Intent result = shadowOf(info).getResultIntent();
        assertTrue(result.getBooleanExtra("isFollow", false));
        // The caller's bundle comes back unchanged, so the caller can tell which row changed.
        assertEquals(3, result.getBundleExtra("resultBundle").getInt("position"));
        // The first successful follow shows a one-time tip and records that it was shown.
        assertTrue(gv.getCarModelInfoTipsShowed());
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.expose_confirm).performClick();
        assertFalse(tip.isShowing());
        // A second tap on the now-followed model unfollows it, sending unfollow_ids and reporting
        // isFollow as false.
        tap(R.id.follow_icon);
        waitFor(() -> !shadowOf(info).getResultIntent().getBooleanExtra("isFollow", true));
        assertEquals("11", form().get("unfollow_ids"));
    }

    @Test
    public void followNeedsLoginAndARefusalChangesNothing() throws Exception {
        openModel(MODEL);
        // While logged out, the tap only opens login.
        tap(R.id.follow_icon);
        opened(info, LoginActivity.class);
        logIn();
        refuse(gv.getFollowModelsAPI(), "关注失败");
        tap(R.id.follow_icon);
        waitFor(() -> "关注失败".equals(toast()));
        // A refused follow sets no result and shows no tip.
        assertNull(shadowOf(info).getResultIntent());
        assertFalse(gv.getCarModelInfoTipsShowed());
    }

    @Test
    public void addsTheModelToThePkListOnceAndOpensIt() throws Exception {
        // One id, 111, is already listed.
        gv.setPKModelIds("111");
        openModel(MODEL);
        assertEquals("1", pkCount());
        info.onOptionsItemSelected(new RoboMenuItem(0));
        // 11 is appended even though it is a substring of 111, so the duplicate check compares
        // whole ids.
        assertEquals("111,11", gv.getPkModelIds());
        assertEquals("2", pkCount());
        // Adding the same model again is refused with a toast, and the list stays as it was.
        info.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals("该车已经在对比列表内", toast());
        tap(R.id.ll_pk);
        opened(info, ContrastCarListActivity.class);
    }

    @Test
    public void opensAskBargainConfigManualOfferAndTheRuleTip() throws Exception {
        openModel(MODEL);
        tap(R.id.ask_price_btn);
        assertEquals("11", opened(info, AskPriceActivity.class).getStringExtra("model_id"));
        tap(R.id.bargain_btn);
        // The bargain screen is named by a string and receives the model id.
        assertEquals("11", opened(info, "cn.com.telvotix.bargain.BargainLaunchActivity").getStringExtra("model_id"));
        tap(R.id.tv_detailConfig);
        assertEquals("8", opened(info, CarConfigActivity.class).getStringExtra("series_id"));
        tap(R.id.costLayout);
        assertEquals(GlobalVariable.MAINTAIN_MANUAL_WAP_URL + "11", opened(info, HomeWebView.class).getStringExtra("url"));
        tap(R.id.rl_specialLayout);
        // The special offer opens its detail with the special model id s1.
        assertEquals("s1", opened(info, SpecialCarDetailActivity.class).getStringExtra("special_models_id"));
        tap(R.id.tv_icon);
        Dialog rule = ShadowDialog.getLatestDialog();
        // The rule tip shows the model's rule text and closes on confirm.
        assertEquals("取自近期成交", text(rule.getWindow().getDecorView(), R.id.tv_content));
        rule.findViewById(R.id.confirmTV).performClick();
        assertFalse(rule.isShowing());
    }
}
