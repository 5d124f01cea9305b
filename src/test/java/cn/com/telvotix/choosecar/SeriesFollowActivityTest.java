/*
 * Drives the follow-models screen through Robolectric, checking the counter on the submit button,
 * the form it posts, the one-time tip dialog and the login gate. openFollow builds the extras the
 * series screen would pass, then opens the screen. Submitting posts as soon as the button is
 * clicked, so each test queues the backend answer first.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.com.telvotix.R;
import cn.com.telvotix.beans.GetSeriesBean;
import cn.com.telvotix.login.LoginActivity;
import cn.com.telvotix.widget.ExposeDialog;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SeriesFollowActivityTest extends ScreenTest {

    private SeriesFollowActivity follow;
    private ListView list;

    /** The extras the series screen hands over: volume titles followed by their models. */
    private void openFollow() {
        // The fixture uses single quotes so it can sit in Java source; swapping them for double
        // quotes makes valid JSON, which Gson then parses under a data key.
        GetSeriesBean bean = new Gson().fromJson(("{'data':" + SeriesActivityTest.SERIES + "}").replace('\'', '"'),
                GetSeriesBean.class);
        List<Object> models = new ArrayList<Object>();
        // Each volume title goes in just before its models, so list positions index into this
        // mixed list of titles and models.
        for (GetSeriesBean.GetSeriesDataBean.ModelsBean volume : bean.getData().getModels()) {
            models.add(volume.getVolume());
            models.addAll(volume.getList());
        }
        // total_follow 1 and total 3 give the starting counter 1/3 asserted below.
        Intent intent = extras("series_id", "8", "series_name", "朗逸", "total_follow", 1, "total", 3);
        // The cast picks the Serializable overload of putExtra, which ArrayList satisfies.
        follow = open(SeriesFollowActivity.class, intent.putExtra("models_bean", (Serializable) models));
        list = (ListView) follow.findViewById(R.id.list);
    }

    private void submit() {
        follow.findViewById(R.id.tv_follow).performClick();
    }

    @Test
    public void picksModelsAndSubmitsThemThenShowsTheTipOnce() throws Exception {
        logIn();
        openFollow();
        assertEquals("关注朗逸", follow.getTitle());
        assertEquals("关注选定车型（1/3）", text(follow, R.id.tv_follow));
        // Row 2 starts checked, matching the one model already followed; clicking row 1 checks a
        // second one, so the counter moves from 1/3 to 2/3.
        assertTrue(((CheckBox) row(list, 2).findViewById(R.id.checked)).isChecked());
        row(list, 1).performClick();
        assertEquals("关注选定车型（2/3）", text(follow, R.id.tv_follow));
        backend.answer(gv.getSeriesFollowManageAPI(), "{\"result\":true}");
        submit();
        // The ExposeDialog appears only after the success answer is handled, so the form, result
        // code and tip flag can be checked once it shows.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExposeDialog);
        Map<String, String> sent = form();
        assertEquals("8", sent.get("series_id"));
        // Each chosen id is followed by a comma, so two picks leave a trailing comma.
        assertEquals("12,11,", sent.get("follow_ids"));
        assertEquals(Activity.RESULT_OK, shadowOf(follow).getResultCode());
        assertTrue(gv.getSeriesFollowTipsShowed());
        Dialog tip = ShadowDialog.getLatestDialog();
        // Confirming the tip is what finishes the screen after the first successful follow.
        tip.findViewById(R.id.expose_confirm).performClick();
        assertTrue(follow.isFinishing());
    }

    @Test
    public void followingNoneOrAfterTheTipJustSaysDone() throws Exception {
        logIn();
        backend.answer(gv.getSeriesFollowManageAPI(), "{\"result\":true}");
        openFollow();
        // Clicking the pre-checked row unchecks it, leaving nothing chosen; the post still goes
        // out, with an empty follow_ids.
        row(list, 2).performClick();
        submit();
        waitFor(() -> follow.isFinishing());
        assertEquals("", form().get("follow_ids"));
        assertEquals("操作成功", toast());
        // With nothing followed the tip is not shown, so its flag stays false.
        assertFalse(gv.getSeriesFollowTipsShowed());
        // Once the flag is set, a later follow finishes the screen directly without an
        // ExposeDialog.
        gv.setSeriesFollowTipsShowed(true);
        openFollow();
        submit();
        waitFor(() -> follow.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExposeDialog);
    }

    @Test
    public void anAnonymousUserIsSentToLoginAndARefusalKeepsTheScreen() throws Exception {
        // Without logIn the session is anonymous, so submit opens LoginActivity and no request
        // reaches the backend.
        openFollow();
        submit();
        opened(follow, LoginActivity.class);
        assertEquals(0, backend.requestCount());
        logIn();
        // After logging in, a refused answer shows its message as a toast and leaves the screen
        // open with a cancelled result.
        refuse(gv.getSeriesFollowManageAPI(), "车系不存在");
        submit();
        waitFor(() -> "车系不存在".equals(toast()));
        assertFalse(follow.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(follow).getResultCode());
    }
}
