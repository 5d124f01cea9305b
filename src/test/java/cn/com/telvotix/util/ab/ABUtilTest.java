/*
 * Tests ABUtil, which stores the device name on the application and turns experiment conditions
 * into three boolean flags. When no condition has been set, each flag is true, whether or not init
 * has run with an anonymous token. Setting each condition to the value used here turns its flag
 * off.
 */
package cn.com.telvotix.util.ab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.telvotix.GlobalVariable;
import cn.topka.tapsterlib.Tapster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ABUtilTest {

    /**
     * Robolectric supplies a fresh application for each test, so a condition set in one test does
     * not carry into another.
     */
    private final GlobalVariable gv = (GlobalVariable) RuntimeEnvironment.getApplication();

    @Test
    public void deviceNameIsTheSessionsDeviceName() {
        ABUtil.setDeviceName(gv, "android-7");
        assertEquals("android-7", gv.getDevice_name());
    }

    @Test
    public void flagsFollowTheConditions() {
        // The anonymous token is set before init, the order this test relies on.
        gv.setAnony_token("tok");
        ABUtil.init(gv);
        assertTrue(ABUtil.isHomepageStyleNew(gv));
        assertTrue(ABUtil.isBarginButtonFlow(gv));
        assertTrue(ABUtil.isUserPriceSuggestionDialogShow(gv));
        // Homepage style "1", button position "2" and dialog style "2" each switch the matching
        // flag to false.
        Tapster.setCondition(gv, "c_homepage_style", "1");
        Tapster.setCondition(gv, "c_bargin_btn_positon", "2");
        Tapster.setCondition(gv, "c_user_price_suggestion_dialog_style", "2");
        assertFalse(ABUtil.isHomepageStyleNew(gv));
        assertFalse(ABUtil.isBarginButtonFlow(gv));
        assertFalse(ABUtil.isUserPriceSuggestionDialogShow(gv));
    }

    @Test
    public void noTokenGivesEachConditionsDefault() {
        // Neither a token nor init is used here, yet each flag still reads its default of true.
        assertTrue(ABUtil.isHomepageStyleNew(gv));
        assertTrue(ABUtil.isBarginButtonFlow(gv));
        assertTrue(ABUtil.isUserPriceSuggestionDialogShow(gv));
    }
}
