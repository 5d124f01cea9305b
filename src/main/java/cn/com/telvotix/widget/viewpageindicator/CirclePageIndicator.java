/*
 * Draws one small circle per page of a bound ViewPager in a centred row, filling the circle of the
 * selected page. It passes every page event on to an optional second listener. The adapter count
 * is read on each draw, and only onPageSelected moves the highlight.
 */
package cn.com.telvotix.widget.viewpageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import cn.com.telvotix.R;

/**
 * One circle per page of the pager, the current one filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private final float radius;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp in pixels; at density 2 the radius is 6 px.
        radius = 3 * context.getResources().getDisplayMetrics().density;
        fillPaint.setColor(getResources().getColor(R.color.orange_color));
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Binding the same pager again (after it got a new adapter) only redraws.
     */
    public void setViewPager(ViewPager view) {
        // A different pager takes this listener over from the old one, so the old pager stops
        // moving the highlight; view must not be null.
        if (viewPager != view) {
            if (viewPager != null) {
                viewPager.removeOnPageChangeListener(this);
            }
            viewPager = view;
            viewPager.addOnPageChangeListener(this);
        }
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for one circle plus padding: a radius of 6 gives 13 px before padding.
        int height = (int) (radius * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float gap = radius * 3;
        // Circle centres are 3 radii apart, and the row is centred on the full width without
        // regard to padding: width 200, radius 6 and 4 pages give a gap of 18 and centres at 73,
        // 91, 109 and 127.
        float left = (getWidth() - gap * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + gap * i, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

}
