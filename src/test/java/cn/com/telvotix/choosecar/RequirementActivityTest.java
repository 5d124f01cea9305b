/*
 * Tests RequirementActivity, which counts models matching the ticked boxes in several grids,
 * against the app's own models table. count() runs equivalent SQL through DBHelper, and each test
 * expects the screen's count text to use the same number. Boxes within a grid combine with OR,
 * grids combine with AND, and the feature grid requires every ticked feature. A zero count
 * disables the result view, the clear menu unticks everything, and clicking the count opens the
 * results with a filter string. No backend is involved; the tests use a real Robolectric activity
 * and database.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.util.db.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class RequirementActivityTest {

    private RequirementActivity a;
    private TextView result;

    @Before
    public void setUp() {
        // setup() runs the full lifecycle, so the grids have their children by the time box()
        // reads them.
        a = Robolectric.buildActivity(RequirementActivity.class).setup().get();
        result = (TextView) a.findViewById(R.id.requirementTV);
    }

    private CheckBox box(int grid, int i) {
        GridView g = (GridView) a.findViewById(grid);
        // Box i is the CheckBox inside the i-th child of the grid.
        return (CheckBox) g.getChildAt(i).findViewById(R.id.contentCB);
    }

    private int count(String where) {
        // where is pasted into the query as is; only fixed strings from these tests are passed.
        Cursor c = DBHelper.getInstance(a).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM models WHERE " + where, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void ticksOrWithinAGroupAndAndAcrossGroups() {
        box(R.id.levelGV, 3).performClick();
        assertEquals("为您找到" + count("level = '紧凑型车'") + "个车型", result.getText().toString());
        box(R.id.levelGV, 4).performClick();
        box(R.id.transmissionGV, 1).performClick();
        // Asserting n > 0 keeps the comparison from passing on 0 equals 0.
        int n = count("level IN ('紧凑型车', '中型车') AND transmission IN ('AT', 'CVT')");
        assertTrue(n > 0);
        assertEquals("为您找到" + n + "个车型", result.getText().toString());
        assertTrue(result.isEnabled());
        // Unticking box 4 removes its level from the OR, leaving only 紧凑型车.
        box(R.id.levelGV, 4).performClick();
        assertEquals("为您找到" + count("level = '紧凑型车' AND transmission IN ('AT', 'CVT')") + "个车型",
                result.getText().toString());
    }

    @Test
    public void featuresMustAllBePresent() {
        box(R.id.otherGV, 0).performClick();
        box(R.id.otherGV, 9).performClick();
        // Boxes 0 and 9 of the feature grid correspond to the chirld_seat and gps columns, both
        // required.
        assertEquals("为您找到" + count("chirld_seat = 1 AND gps = 1") + "个车型", result.getText().toString());
    }

    @Test
    public void noMatchDisablesTheResultsAndClearUnticksAll() {
        // Price box 0 matches no model.
        box(R.id.priceGV, 0).performClick();
        assertEquals("为您找到0个车型", result.getText().toString());
        assertFalse(result.isEnabled());
        // With nothing ticked, the result view stays disabled.
        box(R.id.priceGV, 0).performClick();
        assertFalse(result.isEnabled());

        box(R.id.levelGV, 3).performClick();
        assertTrue(result.isEnabled());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear));
        assertEquals("为您找到0个车型", result.getText().toString());
        assertFalse(result.isEnabled());
        result.performClick();
        // A disabled result view starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void theCountOpensTheMatchingResults() {
        box(R.id.levelGV, 3).performClick();
        box(R.id.transmissionGV, 0).performClick();
        result.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RequirementResultActivity.class.getName(), next.getComponent().getClassName());
        // Each group becomes a parenthesised LIKE clause, joined with AND. Transmission box 0 is
        // MT.
        assertEquals("(level LIKE '紧凑型车') AND (transmission LIKE 'MT')", next.getStringExtra("requirementString"));
    }
}
