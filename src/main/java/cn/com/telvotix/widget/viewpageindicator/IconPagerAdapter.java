package cn.com.telvotix.widget.viewpageindicator;

/**
 * A pager adapter whose tabs can carry an icon; 0 means no icon.
 */
public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
