/*
 * Covers the settings screen: the city change and its broadcast, row navigation and the anonymous
 * layout, measuring and clearing the cache, the rate button, the version check with optional or
 * forced upgrade and car-data download, and logout whether or not the server accepts it. received
 * collects the intents caught by receivers that listen registers. click presses an alert button
 * and drains the main looper so the work it posts runs. upgradeDialog waits until the latest alert
 * is no longer the progress dialog shown during the check.
 */
package cn.com.telvotix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.HomeActivity;
import cn.com.telvotix.R;
import cn.com.telvotix.Waits;
import cn.com.telvotix.beans.CityBean;
import cn.com.telvotix.choosecar.SelectCityActivity;
import cn.com.telvotix.util.db.DBHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest extends MoreTestBase {

    /**
     * JUnit makes a new test instance for each test, so the list starts empty every time.
     */
    private final List<Intent> received = new ArrayList<Intent>();

    private SetupActivity open() {
        return Robolectric.buildActivity(SetupActivity.class).setup().get();
    }

    /**
     * Registers a receiver for the action that appends each matching intent to received. It is
     * never unregistered.
     */
    private void listen(String action) {
        gv.getLbm().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
    }

    private static void click(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        // Idling the main looper runs anything the button handler posted, so its effects are
        // visible as soon as click returns.
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog upgradeDialog() throws Exception {
        // ProgressDialog is a subclass of AlertDialog, so during the check the latest alert is the
        // progress dialog. Waiting until it is replaced yields the upgrade dialog.
        Waits.until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void changedCityIsStoredAndReachesTheHomeTab() {
        // The receiver is registered before the screen opens so the broadcast from the city change
        // is caught.
        listen("change_city_broadcast");
        SetupActivity setup = open();
        assertEquals("北京", text(setup, R.id.loc_name));
        setup.findViewById(R.id.location_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(SelectCityActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The city picker receives title_key "1" and request code 3.
        assertEquals("1", pick.intent.getStringExtra("title_key"));
        assertEquals(3, pick.requestCode);
        CityBean city = new CityBean();
        city.setName("上海");
        shadowOf(setup).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("result", city));
        // After the looper drains, the new city is shown and stored and exactly one broadcast has
        // arrived.
        ShadowLooper.idleMainLooper();
        assertEquals("上海", text(setup, R.id.loc_name));
        assertEquals("上海", gv.getCity());
        assertEquals(1, received.size());
        // the same city again sends nothing
        shadowOf(setup).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("result", city));
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
    }

    @Test
    public void rowsOpenTheirPagesAndAnonymousUsersSeeNoPushOrLogout() {
        SetupActivity setup = open();
        // rows and pages are parallel arrays: the row at each index must open the page at the same
        // index.
        int[] rows = { R.id.notice_layout, R.id.business_layout, R.id.feedback_layout, R.id.about_layout };
        Class<?>[] pages = { NoticePushActivity.class, BussinessActivity.class, FeedbackActivity.class, AboutActivity.class };
        for (int i = 0; i < rows.length; i++) {
            setup.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        }
        // change_layout starts no activity, and for a logged-in user the logout row is visible.
        setup.findViewById(R.id.change_layout).performClick();
        assertNull(shadowOf(setup).getNextStartedActivity());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.logout_layout).getVisibility());

        // When the user is anonymous, the notice row and the logout row are both hidden.
        gv.setAnony(true);
        SetupActivity anonymous = open();
        assertEquals(View.GONE, anonymous.findViewById(R.id.notice_layout).getVisibility());
        assertEquals(View.GONE, anonymous.findViewById(R.id.logout_layout).getVisibility());
    }

    @Test
    public void cacheIsMeasuredAndCleared() throws Exception {
        // The cache is emptied first so the measured size counts only the two files written here.
        // 512 KB in the files directory plus 1 MB in the image cache gives "1.5MB".
        gv.delImgCacheDataFile();
        gv.getImgCacheDir().mkdirs();
        write(new File(gv.getFilesDir(), "page.ser"), 512 * 1024);
        write(new File(gv.getImgCacheDir(), "a.jpg"), 1024 * 1024);
        final SetupActivity setup = open();
        Waits.until(() -> "1.5MB".equals(text(setup, R.id.cache_size)));
        setup.findViewById(R.id.cache_layout).performClick();
        assertEquals("确定要清除缓存吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Confirming the dialog clears both locations, shows 清理完毕 and re-measures to "0.0MB".
        click(DialogInterface.BUTTON_POSITIVE);
        Waits.until(() -> "清理完毕".equals(ShadowToast.getTextOfLatestToast()));
        Waits.until(() -> "0.0MB".equals(text(setup, R.id.cache_size)));
        assertFalse(new File(gv.getImgCacheDir(), "a.jpg").exists());
    }

    /**
     * Writes a zero-filled file of exactly size bytes.
     */
    private static void write(File f, int size) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
    }

    @Test
    public void rateOpensTheMarketOrSaysThereIsNone() {
        SetupActivity setup = open();
        // Nothing resolves the market intent yet, so the screen shows a toast and starts nothing.
        setup.findViewById(R.id.score_layout).performClick();
        assertEquals("没有安装任何应用市场", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(setup).getNextStartedActivity());

        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + gv.getPackageName()));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "market";
        info.activityInfo.name = "Market";
        shadowOf(gv.getPackageManager()).addResolveInfoForIntent(market, info);
        setup.findViewById(R.id.score_layout).performClick();
        assertEquals(market.getData(), shadowOf(setup).getNextStartedActivity().getData());
    }

    @Test
    public void versionCheckSaysUpToDate() throws Exception {
        // The update flag is set first so the new-version badge shows. An answer without an
        // upgrade clears the flag and reports that the app is up to date.
        gv.setNewUpdate(true);
        backend.answer(gv.getVersionAPI(), ok("{\"upgrade\":false,\"db_update\":false}"));
        final SetupActivity setup = open();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.new_version).getVisibility());
        setup.findViewById(R.id.version_layout).performClick();
        Waits.until(() -> "已经是最新版本啦!".equals(ShadowToast.getTextOfLatestToast()));
        String request = nextRequest();
        // The version request carries the local database version and the client secret.
        assertTrue(request, request.startsWith("/api/version ") && request.contains("db_version=" + DBHelper.getInstance(gv).getDbVersion())
                && request.contains("client_secret=" + gv.getClient_secret()));
        assertFalse(gv.isNewUpdate());
    }

    @Test
    public void optionalUpgradeOffersTheDownloadAndCarDataIsFetched() throws Exception {
        // Builds an in-memory zip with one entry, car_update.db, and serves it at /files/cars.zip.
        // The version answer then points db_download_url at the backend.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("car_update.db"));
        out.write("new cars".getBytes("UTF-8"));
        out.close();
        backend.answer("/files/cars.zip", new MockResponse().setBody(new Buffer().write(zip.toByteArray())));
        backend.answer(gv.getVersionAPI(), ok("{\"upgrade\":true,\"force\":false,\"title\":\"新版本2.0\",\"desc\":\"修复问题\","
                + "\"download_url\":\"http://example.com/app.apk\",\"uninstall\":false,\"db_update\":true,"
                + "\"db_download_url\":\"" + backend.base() + "/files/cars.zip\"}"));
        // Any leftover file is removed so the later wait proves a fresh download and extraction.
        new File(DBHelper.TempDBUpDir, "car_update.db").delete();
        SetupActivity setup = open();
        setup.findViewById(R.id.version_layout).performClick();
        AlertDialog dialog = upgradeDialog();
        assertEquals("新版本2.0", ((TextView) dialog.findViewById(R.id.texttitle)).getText().toString());
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.textMsg)).getText().toString());
        assertTrue(gv.isNewUpdate());
        // The download intent is read from shadowOf(gv), not from the activity's shadow. An
        // optional upgrade leaves the screen open.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://example.com/app.apk", shadowOf(gv).getNextStartedActivity().getDataString());
        assertFalse(setup.isFinishing());

        Waits.until(() -> new File(DBHelper.TempDBUpDir, "car_update.db").exists());
        // The first nextRequest is the version check. The download's path gets access_token and
        // client_secret appended as a query.
        nextRequest();
        String download = backend.takeRequest().getPath();
        assertEquals("/files/cars.zip?access_token=tok&client_secret=" + gv.getClient_secret(), download);
    }

    @Test
    public void forcedUpgradeLeavesWithResultNine() throws Exception {
        // With force and uninstall both true, the positive button starts ACTION_DELETE first and
        // then the download. The screen then finishes with result code 9.
        backend.answer(gv.getVersionAPI(), ok("{\"upgrade\":true,\"force\":true,\"title\":\"t\",\"desc\":\"d\","
                + "\"download_url\":\"http://example.com/app.apk\",\"uninstall\":true,\"db_update\":false}"));
        SetupActivity setup = open();
        setup.findViewById(R.id.version_layout).performClick();
        upgradeDialog();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_DELETE, shadowOf(gv).getNextStartedActivity().getAction());
        assertEquals("http://example.com/app.apk", shadowOf(gv).getNextStartedActivity().getDataString());
        assertEquals(9, shadowOf(setup).getResultCode());
        assertTrue(setup.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsHome() throws Exception {
        // The receiver listens for home_order_tip_broadcast, whose arrival marks the end of the
        // logout flow.
        listen("home_order_tip_broadcast");
        backend.answer(gv.getLogoutAPI(), ok("{}"));
        final SetupActivity setup = open();
        setup.findViewById(R.id.logout_layout).performClick();
        assertEquals("确定要退出登录吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        Waits.until(() -> !received.isEmpty());
        // The logout request carries the access token.
        assertTrue(nextRequest().contains("/api/users/logout access_token=tok"));
        assertLoggedOut(setup);
    }

    @Test
    public void failedLogoutStillEndsTheSession() throws Exception {
        listen("home_order_tip_broadcast");
        // Even when the server refuses, the errmsg is shown as a toast and the session still ends
        // in the same way.
        backend.answer(gv.getLogoutAPI(), "{\"result\":false,\"errmsg\":\"服务器忙\"}");
        SetupActivity setup = open();
        setup.findViewById(R.id.logout_layout).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        Waits.until(() -> !received.isEmpty());
        assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
        assertLoggedOut(setup);
    }

    private void assertLoggedOut(SetupActivity setup) {
        // A logged-out state means an empty token, the anonymous flag, and HomeActivity started
        // with the logout extra and FLAG_ACTIVITY_CLEAR_TOP. The broadcast must carry both
        // logout_flg and close_tip_flg.
        assertEquals("", gv.getToken());
        assertTrue(gv.isAnony());
        Intent home = shadowOf(setup).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("logout", false));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(received.get(0).getBooleanExtra("logout_flg", false));
        assertTrue(received.get(0).getBooleanExtra("close_tip_flg", false));
    }
}
