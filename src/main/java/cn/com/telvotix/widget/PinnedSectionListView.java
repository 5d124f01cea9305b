/*
 * Draws the section row for the top of the list as an overlay above the list's own rows. On each
 * frame, dispatchDraw looks back from the first visible row to the nearest row whose view type the
 * adapter marks as pinned. It builds and measures that row's view only when the section or its
 * item changes, and moves it up as the next section row comes close.
 */
package cn.com.telvotix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows (the view types the adapter pins) stay drawn at the top while their
 * rows scroll under them; the next section pushes the pinned one up.
 */
public class PinnedSectionListView extends ListView {

    public static interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    /**
     * pinnedPosition and pinnedItem identify the cached pinnedView. A change in either one makes
     * it rebuild.
     */
    private int pinnedPosition = -1;
    private Object pinnedItem;
    private int pinnedOffset;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isPinned(int position) {
        ListAdapter adapter = getAdapter();
        int type = adapter.getItemViewType(position);
        // Negative view types, such as those of header and footer views, are never pinned.
        if (type < 0) {
            return false;
        }
        // When the list has header or footer views, the pin test asks the wrapped adapter.
        // Positions still count the headers.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(type);
    }

    private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || visibleItemCount == 0 || firstVisibleItem >= adapter.getCount()) {
            pinnedView = null;
            return;
        }
        int section = firstVisibleItem;
        // Searches backwards from the first visible row. When no section row lies above it,
        // nothing is drawn.
        while (section >= 0 && !isPinned(section)) {
            section--;
        }
        if (section < 0) {
            pinnedView = null;
            return;
        }
        Object item = adapter.getItem(section);
        if (section != pinnedPosition || pinnedView == null || !item.equals(pinnedItem)) {
            // The view is requested without a convertView, so the overlay never shares a recycled
            // row. It gets the list's inner width and its own natural height.
            pinnedView = adapter.getView(section, null, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
            pinnedItem = item;
        }
        // the next section row, once it reaches the pinned view, pushes it up
        pinnedOffset = 0;
        for (int i = 1; i < visibleItemCount; i++) {
            int position = firstVisibleItem + i;
            if (position < adapter.getCount() && isPinned(position)) {
                View next = getChildAt(i);
                int top = next == null ? Integer.MAX_VALUE : next.getTop() - getPaddingTop();
                // Only the first section row below the top is checked. Example: with a 40px pinned
                // view and the next section's top at 25px, the offset is -15, so the overlay is
                // drawn 15px above the top and appears pushed up.
                if (top < pinnedView.getHeight()) {
                    pinnedOffset = top - pinnedView.getHeight();
                }
                break;
            }
        }
    }

    /**
     * Each frame (a scroll redraws the list) finds the section over the first visible row.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        updatePinnedView(getFirstVisiblePosition(), getChildCount());
        if (pinnedView != null) {
            int saved = canvas.save();
            // Drawn after the children, inside the list's padding and shifted by pinnedOffset, and
            // clipped to the pinned view's own size.
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            pinnedView.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }

}
