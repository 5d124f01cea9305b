/*
 * Checks that the life index screen asks for the right city and fills its weather, air quality,
 * advice and forecast views from the answer. One test passes a city id in the intent and reads
 * every field back. The other leaves it out, so the id comes from the current city held in gv, and
 * checks that an empty or refused answer leaves the main layout hidden.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import cn.com.telvotix.R;
import cn.com.telvotix.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LifeIndexActivityTest extends ScreenTest {

    /**
     * Template for one forecast day, filled in order with name, date, maximum and minimum
     * temperature.
     */
    private static final String DAY = "{\"name\":\"%s\",\"date\":\"%s\",\"cond\":{\"pic_d\":\"http://i/d.png\",\"pic_n\":\"http://i/n.png\"},"
            + "\"tmp\":{\"max\":\"%s\",\"min\":\"%s\"}}";
    /**
     * Four days are given: the first supplies today's high and low, and the other three fill the
     * forecast rows.
     */
    private static final String INDEX = "{\"result\":true,\"data\":{\"text\":\"今天适宜洗车\","
            + "\"now\":{\"tmp\":\"25\",\"cond\":{\"txt\":\"晴\"},\"wind\":{\"sc\":\"3-4\"}},"
            + "\"qlty\":{\"name\":\"良\",\"color\":\"#33CC66\"},"
            + "\"suggestion\":{\"cw\":{\"brf\":\"适宜\",\"txt\":\"无雨\"},\"trav\":{\"brf\":\"适宜\",\"txt\":\"天气好\"},"
            + "\"comf\":{\"brf\":\"舒适\",\"txt\":\"温度适中\"}},\"dates\":["
            + String.format(DAY, "今天", "10", "28", "18") + "," + String.format(DAY, "明天", "11", "30", "20") + ","
            + String.format(DAY, "后天", "12", "27", "19") + "," + String.format(DAY, "周五", "13", "26", "17") + "]}}";

    @Test
    public void showsWeatherAndAdviceForTheGivenCity() throws Exception {
        backend.answer(gv.getLifeIndexAPI(), INDEX);
        final LifeIndexActivity a = Robolectric.buildActivity(LifeIndexActivity.class,
                new Intent().putExtra("city_id", "321")).setup().get();
        // The main layout only turns visible once a good answer has been applied, so waiting for
        // it means every field is filled.
        Waits.until(() -> a.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        assertTrue(backend.takeRequest().getBody().readUtf8().contains("city_id=321"));
        assertEquals("今天适宜洗车", text(a, R.id.text_tv));
        assertEquals("25°", text(a, R.id.now_tmp));
        assertEquals("晴", text(a, R.id.now_cond));
        assertEquals("28°", text(a, R.id.to_d_max));
        assertEquals("18°", text(a, R.id.to_n_min));
        assertEquals("良", text(a, R.id.qlty_name));
        // The color string #33CC66 comes back with full alpha as 0xFF33CC66 on the label's
        // background drawable.
        assertEquals(0xFF33CC66, ((GradientDrawable) a.findViewById(R.id.qlty_name).getBackground()).getColor().getDefaultColor());
        assertEquals("风力：3-4", text(a, R.id.now_wind));
        assertEquals("适宜", text(a, R.id.cw_brf));
        assertEquals("天气好", text(a, R.id.trav_txt));
        assertEquals("舒适", text(a, R.id.comf_brf));
        assertEquals("明天", text(a, R.id.date1_name));
        // Forecast rows join maximum and minimum, so 30 and 20 give 30/20°.
        assertEquals("30/20°", text(a, R.id.date1_tmp));
        assertEquals("后天", text(a, R.id.date2_name));
        // Unlike the first two rows, the third shows the date with a suffix rather than the day's
        // name, so date 13 gives 13日.
        assertEquals("13日", text(a, R.id.date3_name));
        assertEquals("26/17°", text(a, R.id.date3_tmp));
    }

    @Test
    public void noCityUsesTheCurrentCityAndNoDataOrARefusalKeepsThePageHidden() throws Exception {
        gv.setCity("杭州");
        for (String json : new String[] {"{\"result\":true,\"data\":null}", "{\"result\":false,\"errmsg\":\"城市不支持\"}"}) {
            backend.answer(gv.getLifeIndexAPI(), json);
            LifeIndexActivity a = Robolectric.buildActivity(LifeIndexActivity.class).setup().get();
            // Setting a city name must be enough for gv to give a non-empty city id, which the
            // request then carries.
            assertTrue(gv.getCity_id().length() > 0
                    && backend.takeRequest().getBody().readUtf8().contains("city_id=" + gv.getCity_id()));
            // The loading dialog closes whether the answer was empty or refused.
            Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.GONE, a.findViewById(R.id.main_layout).getVisibility());
        }
        // Only the refusal makes a toast, so the latest one after the loop holds its errmsg.
        assertEquals("城市不支持", ShadowToast.getTextOfLatestToast());
    }
}
