/*
 * Builds one fixed action bar view, a 20dp icon followed by a text, when the provider is
 * constructed, so the host can set the picture, text and click listener through the getters and
 * setOnClickListener before or after the menu asks for it. onCreateActionView returns that same
 * layout every time, after detaching it from any earlier parent.
 */
package cn.com.telvotix.widget;

import android.content.Context;
import android.view.ActionProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Action bar item "关注": an icon and a text, built at once so the host can style them before the
 * action bar asks for the view.
 */
public class AddConcernActionbarProvider extends ActionProvider {

    private LinearLayout layout;
    private ImageView concern_iv;
    private TextView concern_tv;

    public AddConcernActionbarProvider(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is 8dp at the start and 12dp at the end, converted with the screen density.
        layout.setPadding((int) (8 * density), 0, (int) (12 * density), 0);
        concern_iv = new ImageView(context);
        layout.addView(concern_iv, new LinearLayout.LayoutParams((int) (20 * density), (int) (20 * density)));
        concern_tv = new TextView(context);
        concern_tv.setPadding((int) (4 * density), 0, 0, 0);
        layout.addView(concern_tv);
    }

    @Override
    public View onCreateActionView() {
        // A view that still has a parent cannot be added to another one, so the layout is detached
        // first when the action bar builds its view again.
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        return layout;
    }

    public void setOnClickListener(View.OnClickListener l) {
        layout.setOnClickListener(l);
    }

    public ImageView getConcern_iv() {
        return concern_iv;
    }

    public TextView getConcern_tv() {
        return concern_tv;
    }

}
