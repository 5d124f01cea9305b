/*
 * Robolectric test that walks HomeActivity's tabs with a stored token and the current version code
 * saved, so no guide screen interrupts it. It checks the first row of the discuss list and every
 * row of the more list, and each row must start its screen for a result with no extras.
 */
package cn.com.telvotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import backend.BackendStandIn;
import cn.com.telvotix.bargain.BargainNoticeActivity;
import cn.com.telvotix.choosecar.LatestAdActivity;
import cn.com.telvotix.choosecar.LifeIndexActivity;
import cn.com.telvotix.choosecar.RankingListActivity;
import cn.com.telvotix.more.CouponListActivity;
import cn.com.telvotix.more.MyAccountActivity;
import cn.com.telvotix.more.MyNoticeListActivity;
import cn.com.telvotix.more.MyReportActivity;
import cn.com.telvotix.more.SetupActivity;
import cn.com.telvotix.special.MyOrderListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private BackendStandIn backend;

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void eachRowOfTheTabsOpensItsScreenAndARefusedForcedUpdateEndsHome() throws Exception {
        GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();
        // A fresh BackendStandIn on the application; tearDown shuts it down.
        backend = new BackendStandIn().use(gv);
        gv.setAnony_token("tok");
        gv.setShareVersionCode(gv.getVersionCode());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.findViewById(R.id.tab_buy).isSelected());
        home.findViewById(R.id.tab_discuss).performClick();
        // Selecting the discuss tab makes its list the one to click; its first row is 我的消息.
        ListView discuss = (ListView) home.findViewById(R.id.discuss_list);
        assertEquals("我的消息", discuss.getItemAtPosition(0));
        discuss.performItemClick(null, 0, 0);
        assertEquals(MyNoticeListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.tab_more).performClick();
        assertTrue(home.findViewById(R.id.tab_more).isSelected());
        ListView more = (ListView) home.findViewById(R.id.more_list);
        // Titles and screens line up by position: row i of the more list must show titles[i] and
        // open screens[i].
        String[] titles = { "我的账户", "我的订单", "我的礼券", "我的投诉", "最新活动", "生活指数", "排行榜", "砍价须知", "设置" };
        Class<?>[] screens = { MyAccountActivity.class, MyOrderListActivity.class, CouponListActivity.class, MyReportActivity.class,
                LatestAdActivity.class, LifeIndexActivity.class, RankingListActivity.class, BargainNoticeActivity.class,
                SetupActivity.class };
        for (int i = 0; i < screens.length; i++) {
            assertEquals(titles[i], more.getItemAtPosition(i));
            more.performItemClick(null, i, i);
            // Each click is read back from the started-for-result queue, so every row must be
            // launched with startActivityForResult.
            ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), next.intent.getComponent().getClassName());
            assertEquals(null, next.intent.getExtras());
            if (screens[i] == SetupActivity.class) {
                // Only the setup screen's result is fed back, with code 9, and home must be
                // finishing at the end.
                shadowOf(home).receiveResult(next.intent, 9, null);
            }
        }
        assertTrue(home.isFinishing());
    }
}
