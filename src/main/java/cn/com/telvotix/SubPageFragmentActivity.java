package cn.com.telvotix;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import cn.com.telvotix.util.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级页面: home as up in the action bar, and a swipe to the right that closes the page through
 * finishingToDo().
 */
public class SubPageFragmentActivity extends FragmentActivity {

    protected MessageDialog messageDialog;

    private SlidingMenu slidingMenu = new SlidingMenu();
    private float downX, downY;
    private boolean swipeIgnored;

    /**
     * The swipe gesture; touches starting on an ignored view (a ViewPager, an indicator) don't
     * close the page.
     */
    public static class SlidingMenu {

        private boolean enabled = true;
        private List<View> ignoredViews = new ArrayList<View>();

        public void addIgnoredView(View v) {
            ignoredViews.add(v);
        }

        private boolean isIgnored(float x, float y) {
            Rect rect = new Rect();
            for (View v : ignoredViews) {
                if (v.isShown() && v.getGlobalVisibleRect(rect) && rect.contains((int) x, (int) y)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageDialog = new MessageDialog(this);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    protected void setSlidingMenu(boolean enabled) {
        slidingMenu.enabled = enabled;
    }

    /**
     * Runs when the swipe closes the page.
     */
    protected void finishingToDo() {
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            swipeIgnored = slidingMenu.isIgnored(downX, downY);
        } else if (ev.getAction() == MotionEvent.ACTION_UP && slidingMenu.enabled && !swipeIgnored) {
            float dx = ev.getRawX() - downX;
            float dy = Math.abs(ev.getRawY() - downY);
            if (dx > getResources().getDisplayMetrics().widthPixels / 3 && dy < dx / 2) {
                finishingToDo();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
