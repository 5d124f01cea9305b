/*
 * rebuild creates every child from the adapter in row-major order, starting at row and column -1.
 * It caches the sizes and computes a drawing order. onMeasure and onLayout then read the same
 * cached widths, heights and scroll offsets. Touch drags change scrollX and scrollY, clamped to
 * the content, and request a new layout that moves the children rather than scrolling the canvas.
 */
package cn.com.telvotix.widget.tablefixheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Table whose top-left cell stays put, whose header row scrolls only sideways, whose first column
 * only up and down, and whose body both ways. All cells are made at once (the tables are small).
 */
public class TableFixHeaders extends ViewGroup {

    private BaseTableAdapter adapter;
    private int rows, columns;
    /**
     * Indexed by column + 1 and row + 1, so slot 0 holds the header row's height and the first
     * column's width.
     */
    private int[] widths, heights;
    private int scrollX, scrollY;
    private float lastX, lastY;
    private boolean dragging;
    private int[] drawOrder;
    private final int touchSlop;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
    }

    public void setAdapter(BaseTableAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        rebuild();
    }

    /**
     * The view of a cell, row and column counted from -1 (the headers).
     */
    private View getCell(int row, int column) {
        return getChildAt(indexOf(row, column));
    }

    /**
     * Children are added row by row with the headers first, so with 3 columns cell (0, 2) is child
     * (0+1)*4 + 2+1 = 7 and the corner is child 0.
     */
    private int indexOf(int row, int column) {
        return (row + 1) * (columns + 1) + column + 1;
    }

    private void rebuild() {
        // Every call discards all children and the scroll position; cells are never reused, since
        // getView always gets a null convertView.
        removeAllViews();
        scrollX = 0;
        scrollY = 0;
        rows = adapter.getRowCount();
        columns = adapter.getColumnCount();
        widths = new int[columns + 1];
        heights = new int[rows + 1];
        for (int c = -1; c < columns; c++) {
            widths[c + 1] = adapter.getWidth(c);
        }
        for (int r = -1; r < rows; r++) {
            heights[r + 1] = adapter.getHeight(r);
            for (int c = -1; c < columns; c++) {
                addView(adapter.getView(r, c, null, this));
            }
        }
        // the header row and first column are drawn over the body, the corner over both
        drawOrder = new int[getChildCount()];
        int n = 0;
        // level counts how many header axes a cell lies on: 0 for body cells, 1 for the header row
        // or first column, 2 for the corner. With one row and one column the order comes out as 3,
        // 1, 2, 0.
        for (int level = 0; level < 3; level++) {
            for (int r = -1; r < rows; r++) {
                for (int c = -1; c < columns; c++) {
                    if ((r == -1 ? 1 : 0) + (c == -1 ? 1 : 0) == level) {
                        drawOrder[n++] = indexOf(r, c);
                    }
                }
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adapter == null) {
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }
        for (int r = -1; r < rows; r++) {
            for (int c = -1; c < columns; c++) {
                // Each cell is forced to exactly the adapter's size, whatever its own layout
                // params ask for.
                getCell(r, c).measure(MeasureSpec.makeMeasureSpec(widths[c + 1], MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heights[r + 1], MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(resolveSize(sum(widths), widthMeasureSpec), resolveSize(sum(heights), heightMeasureSpec));
    }

    private static int sum(int[] sizes) {
        int s = 0;
        for (int size : sizes) {
            s += size;
        }
        return s;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        int top = 0;
        for (int row = -1; row < rows; row++) {
            // top already includes the header height, so with heights 40 and 30 and scrollY 10 the
            // first body row sits at 30, partly under the header, which covers it because it is
            // drawn later.
            int y = row == -1 ? 0 : top - scrollY;
            int left = 0;
            for (int column = -1; column < columns; column++) {
                int x = column == -1 ? 0 : left - scrollX;
                getCell(row, column).layout(x, y, x + widths[column + 1], y + heights[row + 1]);
                left += widths[column + 1];
            }
            top += heights[row + 1];
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return drawOrder[i];
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Once the pointer strays past the touch slop on either axis, the events that follow
            // go to onTouchEvent instead of the touched child.
            dragging = Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging the finger left by 20 px gives dx = 20, so the content moves left with it.
            moveBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
        }
        lastX = ev.getX();
        lastY = ev.getY();
        return true;
    }

    private void moveBy(int dx, int dy) {
        if (adapter == null) {
            return;
        }
        // The furthest scroll brings the last cells to the right and bottom edges: content 500
        // wide in a 300 wide view gives maxX 200, so 190 plus 30 clamps to 200.
        int maxX = Math.max(0, sum(widths) - getWidth());
        int maxY = Math.max(0, sum(heights) - getHeight());
        scrollX = Math.min(maxX, Math.max(0, scrollX + dx));
        scrollY = Math.min(maxY, Math.max(0, scrollY + dy));
        requestLayout();
    }

}
