/*
 * Drives a first launch screen by screen, because Robolectric only records started activities.
 * Each Intent taken from shadowOf(...).getNextStartedActivity() is built into a live activity by
 * open(), and the city choice is handed back to the guide by hand. The HomeActivity controller is
 * kept so the guide's final start can be delivered to it as a new intent. Network-driven steps are
 * awaited by polling helpers that sleep and idle the main looper, and each backend request is read
 * in order with takeRequest.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.HomeActivity;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.CarBrandBean;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs the launcher under Robolectric (the host) against the backend stand-in, answered
 * from stubs/backend/json, goes through a first launch and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = new BackendStandIn().answerFiles(new File("stubs/backend/json"))
                .use(RuntimeEnvironment.getApplication());
        // setup() creates, starts and resumes the activity.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Activity home = controller.get();
        System.out.println("== " + home.getTitle() + " (HomeActivity): 首次启动, 打开引导页");

        // On a fresh install the first recorded start is expected to be the guide.
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity guide = open(next);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vPager);
        System.out.println("== 引导页 (GuideActivity): " + pager.getAdapter().getCount() + " 页");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Jumps to each page without scrolling, then idles the looper so the page's setup runs
            // before it is printed.
            pager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            System.out.println("   第" + (i + 1) + "页");
        }
        TextView enter = (TextView) guide.findViewById(R.id.comeinBtn);
        System.out.println("   按钮: " + enter.getText() + " -> 点击");
        enter.performClick();
        // The next screen is not started synchronously by the click, so waitForStart polls until
        // one is recorded.
        Intent city = waitForStart(guide);
        GlobalVariable gv = (GlobalVariable) guide.getApplication();
        // takeRequest returns the oldest request not yet taken, printed here with the token and
        // anonymity it left behind.
        System.out.println("   匿名登录: " + backend.takeRequest().getPath() + " token=" + gv.getToken() + " 匿名=" + gv.isAnony());

        Activity select = open(city);
        ListView list = (ListView) select.findViewById(R.id.cityList);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            names.append(list.getItemAtPosition(i)).append(' ');
        }
        System.out.println("== " + select.getActionBar().getTitle() + " (SelectCityActivity): " + names);
        // performItemClick needs a row view, so the adapter builds the one for position 0.
        View first = list.getAdapter().getView(0, null, list);
        System.out.println("   选择: " + list.getItemAtPosition(0));
        list.performItemClick(first, 0, 0);
        // The selection's result code and intent are passed to the guide as the answer to the
        // request it started with the city intent.
        shadowOf(guide).receiveResult(city, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // HomeActivity is singleTask: the guide's start reaches the running one.
        controller.newIntent(shadowOf(guide).getNextStartedActivity());
        System.out.println("== " + home.getTitle() + " (HomeActivity): 城市=" + gv.getCity() + " city_id=" + gv.getCity_id()
                + " 引导页已完成=" + guide.isFinishing());
        final Activity shown = home;
        // The adapter count includes header views (the loop below skips them), so a count above
        // one means rows beyond a single header have arrived.
        waitFor(() -> shown.findViewById(R.id.brandsLV) != null
                && ((ListView) shown.findViewById(R.id.brandsLV)).getAdapter().getCount() > 1);
        ListView brands = (ListView) home.findViewById(R.id.brandsLV);
        System.out.println("   首页数据: " + backend.takeRequest().getPath());
        TextView special = (TextView) home.findViewById(R.id.city);
        System.out.println("   " + special.getText() + ": " + text(home, R.id.car_name_tv1) + " " + text(home, R.id.car_price_tv1)
                + " / " + text(home, R.id.car_name_tv2) + " " + text(home, R.id.car_price_tv2));
        StringBuilder rows = new StringBuilder();
        // Starts after the headers, whose items are not CarBrandBeans.
        for (int i = brands.getHeaderViewsCount(); i < brands.getAdapter().getCount(); i++) {
            CarBrandBean b = (CarBrandBean) brands.getAdapter().getItem(i);
            rows.append(b.getPinyin()).append(' ').append(b.getName()).append(", ");
        }
        System.out.println("   品牌: " + rows);
        System.out.println("   标签栏: " + text(home, R.id.tab_buy) + " " + text(home, R.id.tab_discuss) + " " + text(home, R.id.tab_more)
                + ", 当前: " + (home.findViewById(R.id.tab_buy).isSelected() ? text(home, R.id.tab_buy) : "?"));
        backend.shutdown();
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the started class is not an Activity.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the intent lets the new activity read its extras through getIntent.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 500 times at 20 ms (about 10 s), idling the main looper each time. When time
     * runs out it returns without error, and the caller's next lines see whatever state is there.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Sleeps and idles before each check, so work the caller just triggered can post the start. It
     * throws if nothing starts within about 10 s.
     */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new IllegalStateException("no screen opened");
    }
}
