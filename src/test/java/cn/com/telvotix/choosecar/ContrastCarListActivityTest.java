/*
 * Covers the PK compare list, the parameter comparison table and the brand-series-model picker
 * with Robolectric and canned replies. openPk stores a PK list in the global variables, ticks its
 * first entries, answers the diff API with one car per id and waits for the list to fill. tick
 * reads which drawable a row's tick uses. The list keeps at most five ticked cars, needs at least
 * two to compare, adds cars picked from ChooseBrandListActivity and removes marked ones in an
 * action mode; the tests read the stored ids and ticked ids after these changes. The picker walks
 * brand, series and model levels and leaves out models already listed.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.com.telvotix.R;
import cn.com.telvotix.beans.CarModelsIntentBean;
import cn.com.telvotix.login.LoginActivity;
import cn.com.telvotix.util.db.DBHelper;
import cn.com.telvotix.widget.tablefixheader.TableFixHeaders;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContrastCarListActivityTest extends ScreenTest {

    private ContrastCarListActivity pk;
    private ListView list;

    /** A PK list of the given ids, the first `checked` of them ticked. */
    private void openPk(int checked, String... ids) throws Exception {
        // The ids become the stored PK list in the order given.
        gv.setPKModelIds(String.join(",", ids));
        StringBuilder cars = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            cars.append(i == 0 ? "" : ",").append("{'id':'" + ids[i] + "','series_name':'朗逸','year':'2016','name':'"
                    + ids[i] + "号车','price':'12.5'}");
            if (i < checked) {
                // The ticks are stored before the screen opens, so the list starts with them.
                gv.addPKCarDefaultCheckedId(ids[i]);
            }
        }
        answer(gv.getDiffModelAPI(), "[" + cars + "]");
        pk = open(ContrastCarListActivity.class, new Intent());
        list = (ListView) pk.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
    }

    private int tick(int position) {
        // Returns the resource the tick's background was created from: multiple_ck_p when ticked,
        // multiple_ck when not.
        return shadowOf(row(list, position).findViewById(R.id.tv_check).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheCarsOfThePkListWithTheirTicks() throws Exception {
        openPk(1, "12", "2"); // 12 ticked, and 2 is not
        // The ids are sent in list order, 12 before 2, not sorted.
        assertEquals("12,2", form().get("model_ids"));
        View first = row(list, 0);
        // The name line is the year followed by 款, then the car name.
        assertEquals("2016款 12号车", text(first, R.id.tv_carName));
        assertEquals("指导价：12.5万", text(first, R.id.tv_carPrice));
        assertEquals(R.drawable.multiple_ck_p, tick(0));
        assertEquals(R.drawable.multiple_ck, tick(1));
        // One car ticked, with five as the cap.
        assertEquals("已选1款，最多可选5款", text(pk, R.id.tv_checkedNum));
    }

    @Test
    public void anEmptyPkListSendsNothing() {
        pk = open(ContrastCarListActivity.class, new Intent());
        assertEquals(View.VISIBLE, visibility(pk, R.id.tv_noData));
        // With no stored ids, no request is made and the no-data view shows.
        assertEquals(0, backend.requestCount());
    }

    @Test
    public void ticksUpToFiveCars() throws Exception {
        // Four of six cars are ticked, so ticking position 4 reaches five.
        openPk(4, "1", "2", "3", "4", "5", "6");
        list.performItemClick(null, 4, 4);
        assertEquals("已选5款，最多可选5款", text(pk, R.id.tv_checkedNum));
        // A sixth tick is refused with a toast, and that row stays unticked.
        list.performItemClick(null, 5, 5);
        assertEquals("最多只能选择5种车型！", toast());
        assertEquals(R.drawable.multiple_ck, tick(5));
        // Unticking the first car removes id 1 and keeps the rest in order.
        list.performItemClick(null, 0, 0);
        assertEquals("2,3,4,5", gv.getPKCarDefaultChecked());
    }

    @Test
    public void comparesTwoOrMoreTickedCars() throws Exception {
        openPk(2, "12", "2", "3");
        list.performItemClick(null, 1, 1); // 2 unticked: 12 stays
        pk.findViewById(R.id.tv_contrast).performClick();
        // One ticked car is not enough to compare.
        assertEquals("选中的车型至少2种", toast());
        list.performItemClick(null, 2, 2);
        pk.findViewById(R.id.tv_contrast).performClick();
        // Ticking 3 gives two cars, and the compare screen gets the ticked ids, each followed by a
        // comma: 12,3,.
        assertEquals("12,3,", opened(pk, ContrastCarActivity.class).getStringExtra("models_id"));
    }

    @Test
    public void addsTheCarPickedFromTheBrandList() throws Exception {
        openPk(1, "11", "12");
        // Menu item 0 opens the brand picker for a result and passes the listed ids so it can
        // leave them out.
        pk.onOptionsItemSelected(new RoboMenuItem(0));
        ShadowActivity.IntentForResult pick = shadowOf(pk).getNextStartedActivityForResult();
        assertEquals(ChooseBrandListActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(Arrays.asList("11", "12"), pick.intent.getStringArrayListExtra("defaultIds"));
        DBHelper db = DBHelper.getInstance(pk);
        // A cancelled pick changes nothing. The OK result that follows adds model 19 as a new,
        // ticked row.
        shadowOf(pk).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        shadowOf(pk).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("result",
                new CarModelsIntentBean(db.getModels("10").get(0), db.getSeries("8").get(0))));
        assertEquals(3, list.getCount());
        assertEquals(R.drawable.multiple_ck_p, tick(2));
        // 19 is appended to the stored ids, and the tick count rises to two.
        assertEquals("11,12,19", gv.getPkModelIds());
        assertEquals("已选2款，最多可选5款", text(pk, R.id.tv_checkedNum));
    }

    @Test
    public void aCarPickedAfterTheListFailedToLoadIsStillAdded() throws Exception {
        gv.setPKModelIds("11"); // the stand-in has no answer: the load fails
        pk = open(ContrastCarListActivity.class, new Intent());
        pk.onOptionsItemSelected(new RoboMenuItem(0));
        ShadowActivity.IntentForResult pick = shadowOf(pk).getNextStartedActivityForResult();
        DBHelper db = DBHelper.getInstance(pk);
        shadowOf(pk).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("result",
                new CarModelsIntentBean(db.getModels("10").get(0), db.getSeries("8").get(0))));
        // The pick is appended to the stored ids even though the list itself never loaded.
        assertEquals("11,19", gv.getPkModelIds());
    }

    @Test
    public void removesMarkedCarsInActionMode() throws Exception {
        openPk(2, "11", "12", "21");
        // A long press on the first row starts the action mode, which hides the bottom bar and the
        // tick views.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(View.GONE, visibility(pk, R.id.rl_bottom));
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.tv_check).getVisibility());
        // In the mode, a tap marks the row with the gray_color4 background instead of ticking it.
        list.performItemClick(null, 1, 1);
        assertEquals(pk.getResources().getColor(R.color.gray_color4),
                ((ColorDrawable) row(list, 1).getBackground()).getColor());
        assertNotNull(find(pk.getWindow().getDecorView(), "1")); // the mode's title counts the marked
        find(pk.getWindow().getDecorView(), "删除").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除所选车型？", shadowOf(confirm).getMessage().toString());
        // The main looper is idled before confirming, so pending work from showing the dialog runs
        // first.
        shadowOf(Looper.getMainLooper()).idle();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting the marked car, 12, leaves two rows and stores the ids as 21,11. The mode then
        // ends, and the bottom bar returns with one car, 11, ticked.
        assertEquals(2, list.getCount());
        assertEquals("21,11", gv.getPkModelIds());
        assertEquals(View.VISIBLE, visibility(pk, R.id.rl_bottom));
        assertEquals("已选1款，最多可选5款", text(pk, R.id.tv_checkedNum));
    }

    @Test
    public void startsADiscussionAboutTheTickedCarsWhenLoggedIn() throws Exception {
        openPk(2, "11", "12");
        // While logged out, the discussion button opens login with a tip.
        pk.findViewById(R.id.tv_initiateDiscussion).performClick();
        assertEquals("立即登录，买车讨论畅所欲言", opened(pk, LoginActivity.class).getStringExtra("tip"));
        logIn();
        pk.findViewById(R.id.tv_initiateDiscussion).performClick();
        // Once logged in, the discussion screen gets the ticked ids joined by commas.
        assertEquals("11,12", opened(pk, InitiateDiscussionActivity.class).getStringExtra("defaultIds"));
    }

    @Test
    public void comparesTheModelsParametersAndTheCornerHidesWhatIsAlike() throws Exception {
        answer(gv.getContrastParametersAPI(), "{'models':[{'series_name':'朗逸','name':'1.6L 舒适版'},"
                + "{'series_name':'宝马3系','name':'320Li'}],'categories':[{'name':'基本参数','params':["
                + "{'name':'厂商指导价','values':['12.5万','31.39万']},{'name':'座位数','values':['5','5']}]},"
                + "{'name':'车身','params':[{'name':'车门数','values':['4','4']}]}]}");
        ContrastCarActivity compare = open(ContrastCarActivity.class, extras("models_id", "11,19,"));
        // The trailing comma in models_id is dropped from the request's model_ids.
        assertEquals("11,19", form().get("model_ids"));
        TableFixHeaders table = (TableFixHeaders) compare.findViewById(R.id.table);
        waitFor(() -> table.getChildCount() > 0);
        assertEquals(6 * 3, table.getChildCount()); // header row and 5 rows, label column and 2 cars
        // Children are laid out row by row, three per row, so index 2 is the header cell of the
        // second car.
        assertEquals("宝马3系", text(table.getChildAt(2), R.id.tv_series));
        // Row 1 holds the category 基本参数, so row 2 starts with the first parameter.
        assertEquals("厂商指导价", text(table.getChildAt(2 * 3), R.id.tv_text));
        assertEquals("31.39万", text(table.getChildAt(2 * 3 + 2), R.id.tv_text));
        assertEquals("隐藏相同项", text(table.getChildAt(0), R.id.tv_text));
        // The corner cell toggles hiding the parameters whose values match across the cars.
        table.getChildAt(0).performClick();
        // 座位数 and 车门数 match, so only the header, 基本参数 and 厂商指导价 remain, making 3 rows of 3. The 车身
        // category goes too, since all its parameters match.
        assertEquals(3 * 3, table.getChildCount());
        assertEquals("厂商指导价", text(table.getChildAt(2 * 3), R.id.tv_text));
        // A second tap shows all six rows again.
        table.getChildAt(0).performClick();
        assertEquals(6 * 3, table.getChildCount());
    }

    @Test
    public void picksBrandSeriesAndAModelNotYetListed() {
        // Model 19 is passed in as already listed.
        Intent intent = new Intent().putStringArrayListExtra("defaultIds", new ArrayList<String>(Arrays.asList("19")));
        ChooseBrandListActivity choose = open(ChooseBrandListActivity.class, intent);
        ListView list = (ListView) choose.findViewById(R.id.list);
        assertEquals("宝马", list.getItemAtPosition(0));
        // Tapping a brand lists its series, and tapping a series lists its models, with the series
        // name as the title.
        list.performItemClick(null, 0, 0);
        assertEquals("宝马3系", list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        assertEquals("宝马3系", choose.getTitle());
        choose.onBackPressed(); // back goes up a level
        assertEquals("宝马", choose.getTitle());
        list.performItemClick(null, 0, 0);
        assertEquals(1, list.getCount()); // 19 is listed already
        // Each model line is the year with 款, the name and the price in 万, with two spaces before
        // the price.
        assertEquals("2018款 328Li xDrive M运动套装  40.99万", list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        // Picking a model returns OK with a CarModelsIntentBean for model 20.
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("20", ((CarModelsIntentBean) shadowOf(choose).getResultIntent().getSerializableExtra("result")).getId());
    }

    @Test
    public void backFromTheBrandsCancels() {
        ChooseBrandListActivity choose = open(ChooseBrandListActivity.class, new Intent());
        // Back at the brand level cancels the pick.
        choose.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(choose).getResultCode());
    }
}
