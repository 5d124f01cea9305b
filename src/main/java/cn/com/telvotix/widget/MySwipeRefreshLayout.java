/*
 * Stops pull to refresh from taking a gesture once it turns out to be mainly horizontal, so a
 * swiping child keeps it. It records the down point and, on each move, decides once per gesture
 * whether the drag is sideways.
 */
package cn.com.telvotix.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pull to refresh that leaves sideways drags (a banner in the list) to its child.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float downX, downY;
    private boolean sideways;

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each new gesture starts undecided.
                sideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // A drag counts as sideways once its horizontal distance passes the touch slop and
                // is larger than the vertical distance. For example, with a slop of 8, a drag of
                // dx 12 and dy 5 qualifies. After that, every move of the same gesture is refused
                // without checking again.
                if (sideways || dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    sideways = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
