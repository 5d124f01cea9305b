/*
 * Keeps a RadioGroup, a ViewPager and an underline indicator in step. Checking a button moves the
 * pager, and selecting a page checks the button at the same index. Tabs are kept as two parallel
 * lists of fragment class and arguments, and fragments are built from them by index when the pager
 * needs them.
 */
package cn.com.telvotix.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.telvotix.widget.viewpageindicator.UnderlinePageIndicator;

import java.util.ArrayList;

/**
 * 标签页：RadioGroup的第i个按钮对应ViewPager的第i页，下划线指示器跟随页面。
 */
public class FragmentTabPager extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener {

    private final FragmentActivity activity;
    private final ViewPager pager;
    private final RadioGroup tabs;
    private final UnderlinePageIndicator indicator;
    /**
     * classes and args always grow together in addTab, so one index selects both the fragment
     * class and its Bundle.
     */
    private final ArrayList<Class<? extends Fragment>> classes = new ArrayList<Class<? extends Fragment>>();
    private final ArrayList<Bundle> args = new ArrayList<Bundle>();

    public FragmentTabPager(FragmentActivity activity, ViewPager pager, RadioGroup tabs,
            UnderlinePageIndicator indicator) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.pager = pager;
        this.tabs = tabs;
        this.indicator = indicator;
        // The adapter is attached to the pager and registered as the RadioGroup's listener. Page
        // callbacks are then taken through the indicator, which is bound to the same pager.
        pager.setAdapter(this);
        tabs.setOnCheckedChangeListener(this);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(this);
    }

    public void addTab(Class<? extends Fragment> cls, Bundle b) {
        classes.add(cls);
        args.add(b);
        notifyDataSetChanged();
        indicator.invalidate();
        // The button for the current page is checked after each added tab, so the first addTab
        // checks button 0.
        checkTab(pager.getCurrentItem());
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment from the class name with the stored Bundle, which may be
        // null.
        return Fragment.instantiate(activity, classes.get(position).getName(), args.get(position));
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    private void checkTab(int position) {
        // Positions with no matching child, or whose child is not a RadioButton, leave the group
        // as it is.
        if (position < tabs.getChildCount() && tabs.getChildAt(position) instanceof RadioButton) {
            ((RadioButton) tabs.getChildAt(position)).setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only buttons whose index has a tab move the pager. A button beyond getCount() stays
            // checked while the page stays where it is.
            if (group.getChildAt(i).getId() == checkedId && i < getCount()) {
                pager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        checkTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
