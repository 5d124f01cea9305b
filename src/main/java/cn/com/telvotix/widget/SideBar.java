/*
 * Draws a column of index characters and turns a touch on it into a list jump. Touch position
 * picks an entry, the overlay text view shows it, and the ListView is set to the indexer's
 * position for it. setTextView and setListView have to be called before the first touch that
 * reaches those steps, and setBar before anything is drawn.
 */
package cn.com.telvotix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * A-Z index bar beside a list: touching a letter shows it in the overlay text view and moves the
 * list to the first row of that section; '*' goes to the top.
 */
public class SideBar extends View {

    private char[] bar = new char[0];
    private TextView textView;
    private ListView listView;
    private SectionIndexer indexer;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setBar(char[] bar) {
        this.bar = bar;
        invalidate();
    }

    public void setListView(ListView listView, SectionIndexer indexer) {
        this.listView = listView;
        this.indexer = indexer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Lifting or cancelling the touch hides the overlay and moves nothing.
            textView.setVisibility(View.GONE);
            return true;
        }
        // With no characters, or before the view has a height, touches are consumed and ignored.
        if (bar.length == 0 || getHeight() == 0) {
            return true;
        }
        // The touch height is split into equal slots and clamped, so a drag past either end stays
        // on the first or last entry. Example: height 520, 26 entries, y 130 gives 6.5, so index
        // 6.
        int idx = Math.max(0, Math.min(bar.length - 1, (int) (event.getY() / getHeight() * bar.length)));
        char letter = bar[idx];
        textView.setText(String.valueOf(letter));
        textView.setVisibility(View.VISIBLE);
        if (letter == '*') {
            listView.setSelection(0);
        } else {
            // The character itself is passed as the section. A negative result leaves the list
            // where it is.
            int pos = indexer.getPositionForSection(letter);
            if (pos >= 0) {
                // Header views come before the adapter rows, so their count is added to the
                // adapter position.
                listView.setSelection(pos + listView.getHeaderViewsCount());
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bar.length == 0) {
            return;
        }
        float step = (float) getHeight() / bar.length;
        paint.setColor(Color.GRAY);
        // The text is limited to 80% of a slot's height and 60% of the bar's width, whichever is
        // smaller.
        paint.setTextSize(Math.min(step * 0.8f, getWidth() * 0.6f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < bar.length; i++) {
            // Each character is centred across the bar, with its baseline 20% of a slot above the
            // slot's bottom edge.
            canvas.drawText(String.valueOf(bar[i]), getWidth() / 2f, step * (i + 1) - step * 0.2f, paint);
        }
    }

}
