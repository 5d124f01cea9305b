/*
 * Robolectric tests of the guide screen. They cover when HomeActivity starts it, what a back press
 * returns, and where the enter button on the last page leads with and without a session. Each test
 * installs a fresh BackendStandIn on the application and shuts it down afterwards. The
 * anonymous-login test queues a canned reply on it and then checks the request body it received.
 */
package cn.com.telvotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;

import backend.BackendStandIn;
import cn.com.telvotix.beans.CityBean;
import cn.com.telvotix.choosecar.SelectCityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * Canned login reply; the test expects its access token and device name to be stored after the
     * login.
     */
    private static final String LOGIN = "{\"result\":true,\"data\":{\"user\":{\"id\":\"9\",\"name\":\"anonymous\","
            + "\"nickname\":\"游客\",\"device_name\":\"dev-9\"},\"token\":{\"access_token\":\"anon-9\"}}}";

    private BackendStandIn backend;
    private GlobalVariable gv;

    @Before
    public void setUp() throws Exception {
        gv = (GlobalVariable) RuntimeEnvironment.getApplication();
        backend = new BackendStandIn().use(gv);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Jumps without animation to the fourth and last page, after checking that there are four
     * pages.
     */
    private GuideActivity guideOnLastPage() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vPager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        return guide;
    }

    @Test
    public void firstLaunchShowsTheGuideAndItsExitEndsHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity.IntentForResult guide = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(GuideActivity.class.getName(), guide.intent.getComponent().getClassName());
        // A SYSTEM_EXIT result from the guide must finish home too.
        shadowOf(home).receiveResult(guide.intent, GuideActivity.SYSTEM_EXIT, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeOfThisVersionWithASessionOpensNoGuideUntilLogout() {
        // With a token set and the saved version equal to the current one, home starts nothing;
        // once the state is cleared, a logout intent brings the guide back.
        gv.setAnony_token("tok");
        gv.setShareVersionCode(gv.getVersionCode());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        gv.clearGlobalVariable();
        home.newIntent(new Intent(home.get(), HomeActivity.class).putExtra("logout", true));
        assertEquals(GuideActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backLeavesTheGuideWithSystemExit() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(GuideActivity.SYSTEM_EXIT, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void enterWithASessionGoesHome() {
        gv.setAnony_token("tok");
        GuideActivity guide = guideOnLastPage();
        guide.findViewById(R.id.comeinBtn).performClick();
        // Entering also records the current version code as the saved one.
        assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertEquals(gv.getVersionCode(), gv.getShareVersionCode());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void enterWithoutSessionLogsInAnonymouslyThenPicksACity() throws Exception {
        backend.answer(gv.getLoginAPI(), LOGIN);
        GuideActivity guide = guideOnLastPage();
        guide.findViewById(R.id.comeinBtn).performClick();
        Intent[] city = new Intent[1];
        // The city screen only starts after the login reply arrives, so the test waits for it.
        Waits.until(() -> (city[0] = shadowOf(guide).getNextStartedActivity()) != null);
        String body = backend.takeRequest().getBody().readUtf8();
        // The login goes out as a form body with fixed anonymous credentials and zero coordinates,
        // and must carry no device name; the device name comes back in the reply instead.
        for (String field : new String[] { "username=anonymous", "client_secret=", "lon=0.0", "lat=0.0", "device_token=" }) {
            assertTrue(body, body.contains(field));
        }
        assertFalse(body.contains("device_name"));
        assertEquals("anon-9", gv.getToken());
        assertTrue(gv.isAnony());
        assertEquals("dev-9", gv.getDevice_name());
        assertEquals(SelectCityActivity.class.getName(), city[0].getComponent().getClassName());
        assertEquals("1", city[0].getStringExtra("action"));

        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, city[0]).setup().get();
        ListView list = (ListView) select.findViewById(R.id.cityList);
        int beijing = 0;
        // Scans the list for the row whose item is 北京, wherever the list places it.
        while (!"北京".equals(list.getItemAtPosition(beijing))) {
            beijing++;
        }
        list.performItemClick(null, beijing, beijing);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals("北京", ((CityBean) result.getSerializableExtra("result")).getName());

        // Handing the pick back to the guide stores the city's name and code and moves on to home.
        shadowOf(guide).receiveResult(city[0], Activity.RESULT_OK, result);
        assertEquals("北京", gv.getCity());
        assertEquals(((CityBean) result.getSerializableExtra("result")).getCode(), gv.getCity_id());
        assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLoginAndCancelledCityLeaveTheUserOnTheGuide() throws Exception {
        GuideActivity guide = guideOnLastPage();
        guide.findViewById(R.id.comeinBtn).performClick();
        // No reply is queued here; the test takes the request and waits for a toast, after which
        // the guide must still be open and have no token.
        backend.takeRequest();
        Waits.until(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertFalse(guide.isFinishing());
        assertEquals("", gv.getToken());

        // A cancelled city result with no data changes nothing.
        guide.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertEquals("", gv.getCity());
    }
}
