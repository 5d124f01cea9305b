/*
 * Covers choosing which models of a series go into the parameter table.
 * EditCarModelsForParamsActivity lists the series' models with check boxes. They are preticked
 * from the models_list extra, or all ticked without it, and menu item 1 confirms.
 * CarConfigActivity starts it for a result and asks for the table again with the returned ids. In
 * these answers rows 0 and 1 are models 19 and 20 of series 10.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.com.telvotix.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditCarModelsForParamsActivityTest extends ScreenTest {

    private EditCarModelsForParamsActivity edit;
    private ListView list;

    private void openEdit(String... shown) {
        Intent intent = extras("series_id", "10");
        // With no arguments no models_list extra is sent, and the screen then ticks every model.
        if (shown.length > 0) {
            intent.putStringArrayListExtra("models_list", new ArrayList<String>(Arrays.asList(shown)));
        }
        edit = open(EditCarModelsForParamsActivity.class, intent);
        list = (ListView) edit.findViewById(R.id.carModelslistView);
    }

    private boolean ticked(int position) {
        return ((CheckBox) row(list, position).findViewById(R.id.cb)).isChecked();
    }

    private void confirm() {
        // Menu item id 1 is the confirm action.
        edit.onOptionsItemSelected(new RoboMenuItem(1));
    }

    @Test
    public void choosesTheModelsOfTheSeriesForTheTable() {
        openEdit("19");
        assertEquals(2, list.getCount());
        View first = row(list, 0);
        assertEquals("2.0升", text(first, R.id.engineTv));
        assertEquals("2018款 320Li 时尚型", text(first, R.id.nameTv));
        assertEquals("前置后驱 8挡AT 指导价：31.39万", text(first, R.id.desTv));
        assertTrue(ticked(0));
        assertFalse(ticked(1));
        // Clicking row 0 unticks model 19 and clicking row 1 ticks model 20, leaving only 20
        // chosen.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        assertTrue(ticked(1));
        confirm();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // A changed, non-empty choice comes back as the ids under the key result.
        assertEquals(Arrays.asList("20"), shadowOf(edit).getResultIntent().getStringArrayListExtra("result"));
    }

    @Test
    public void allOrAnUnchangedChoiceComesBackWithoutAListAndNoneIsRefused() {
        openEdit();
        // All models ticked: confirming finishes OK without any result intent. The caller reads
        // this as the whole series.
        assertTrue(ticked(0) && ticked(1));
        confirm();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertNull(shadowOf(edit).getResultIntent());

        // Ticks left as they arrived count as unchanged, so again no result intent comes back.
        openEdit("19");
        confirm();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertNull(shadowOf(edit).getResultIntent());

        openEdit("19");
        // Unticking the only chosen model leaves none. Confirming then shows a toast and the
        // screen stays open.
        list.performItemClick(null, 0, 0);
        confirm();
        assertEquals("请至少选择一个车型", toast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void theParameterTableShowsTheCallersModelThenTheEditedOnesOrTheWholeSeries() throws Exception {
        answer(gv.getContrastParametersAPI(), "{'models':[{'series_name':'宝马3系','name':'320Li'}],"
                + "'categories':[{'name':'基本参数','params':[{'name':'座位数','values':['5']}]}]}");
        // Opened from model 19 of series 10, so the first table request asks for model_ids 19.
        CarConfigActivity config = open(CarConfigActivity.class, extras("series_id", "10", "model_id", "19"));
        assertEquals("参数配置", config.getTitle());
        assertEquals("19", answered().get("model_ids"));
        assertEquals("编辑车型", shadowOf(config).getOptionsMenu().findItem(1).getTitle());
        config.onOptionsItemSelected(new RoboMenuItem(1));
        ShadowActivity.IntentForResult edit = shadowOf(config).getNextStartedActivityForResult();
        assertEquals(EditCarModelsForParamsActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("10", edit.intent.getStringExtra("series_id"));
        // The table's current model ids go to the editor as its models_list.
        assertEquals(Arrays.asList("19"), edit.intent.getStringArrayListExtra("models_list"));
        shadowOf(config).receiveResult(edit.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<String>(Arrays.asList("20"))));
        // A returned list of [20] replaces the table's models.
        assertEquals("20", answered().get("model_ids"));
        shadowOf(config).receiveResult(edit.intent, Activity.RESULT_OK, null);
        // A null result intent means the whole series, so both models are sent joined by a comma:
        // 19,20.
        assertEquals("19,20", answered().get("model_ids"));
    }

    /**
     * The table's request, once its answer is in: till then the app's one queue holds back a second
     * ask of the same URL.
     */
    private Map<String, String> answered() throws Exception {
        // The request is read first. The wait below then covers its answer being shown, so the
        // next receiveResult is not held back.
        Map<String, String> form = form();
        waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle() && !ShadowDialog.getLatestDialog().isShowing());
        return form;
    }
}
