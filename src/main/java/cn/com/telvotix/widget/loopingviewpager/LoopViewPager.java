package cn.com.telvotix.widget.loopingviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Banner pager. Its pages are the adapter's pages as they are: the banner's own auto-advance wraps
 * from the last page back to the first, so a page position is also the data index.
 */
public class LoopViewPager extends ViewPager {

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The data index of a page position for count items.
     */
    public static int toRealPosition(int position, int count) {
        return count == 0 ? 0 : ((position % count) + count) % count;
    }

}
