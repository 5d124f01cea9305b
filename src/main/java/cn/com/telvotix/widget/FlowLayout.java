/*
 * Arranges children in rows from left to right, starting a new row when the next child would pass
 * the inner width, with an 8dp gap between chips and between rows. measureFlow and layoutFlow are
 * static and take any ViewGroup, so FlowRadioGroup uses the same row logic. The two methods repeat
 * the same wrap test in the same child order, so layout places children in the rows that measuring
 * counted. Layout reuses the sizes measuring gave each child, so measuring has to run first.
 */
package cn.com.telvotix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new row when the width runs out. A child's
 * MATCH_PARENT width is measured as "at most the row", so chips flow instead of taking a row each.
 */
public class FlowLayout extends ViewGroup {

    /** Space between chips, dp */
    private static final int SPACING_DP = 8;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams are accepted, so a child added with other params gets
        // them converted by generateLayoutParams.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = measureFlow(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutFlow(this);
    }

    private static int spacing(ViewGroup group) {
        // The gap is rounded to the nearest pixel, for example 8dp at density 1.5 gives 12px.
        return (int) (SPACING_DP * group.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Measures the children of group in wrapped rows; gives the group's measured width and height.
     */
    static int[] measureFlow(ViewGroup group, int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unbounded width spec means no wrapping, because no running x can exceed
        // Integer.MAX_VALUE.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - group.getPaddingLeft() - group.getPaddingRight();
        int spacing = spacing(group);
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int maxWidth = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A fixed width is exact. MATCH_PARENT and WRAP_CONTENT (negative values) become at
            // most the inner width, or unspecified when the width is unbounded.
            int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : available == Integer.MAX_VALUE ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
            int childHeightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test keeps the first chip of each row on that row even when it is wider
            // than the row, so no row is ever empty. Example with 300px available and an 8px gap:
            // chips of 100px end at x 108 and 216, and a third one would reach 316, so it starts a
            // new row.
            if (x > 0 && x + w > available) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + spacing;
            // x already holds the gap after this chip, so the gap is taken back off before
            // comparing with the widest row so far.
            maxWidth = Math.max(maxWidth, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row has no gap below it and is added here, after the loop. When every child is
        // GONE, the height is just the vertical padding.
        height += rowHeight + group.getPaddingTop() + group.getPaddingBottom();
        // EXACTLY keeps the given width. AT_MOST uses the widest row plus padding, capped at the
        // given size. UNSPECIFIED uses the widest row plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(maxWidth + group.getPaddingLeft() + group.getPaddingRight(),
                        widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        return new int[] { width, View.resolveSize(height, heightMeasureSpec) };
    }

    /**
     * Places the measured children of group in the rows measureFlow counted.
     */
    static void layoutFlow(ViewGroup group) {
        // The actual width decides the rows here, so the rows match the measured rows only when
        // the group got the width it measured for.
        int available = group.getWidth() - group.getPaddingLeft() - group.getPaddingRight();
        int spacing = spacing(group);
        int x = 0;
        int y = group.getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > available) {
                y += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            int left = group.getPaddingLeft() + x;
            child.layout(left, y, left + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
