/*
 * Keeps RadioGroup's checking behaviour, where checking one button unchecks the others, but
 * measures and places the buttons with FlowLayout's row logic instead of a single line. The
 * listener overload reports this group typed as FlowRadioGroup.
 */
package cn.com.telvotix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A RadioGroup whose buttons flow in wrapped rows (see FlowLayout): one checked button across all
 * rows, getCheckedRadioButtonId() -1 when none.
 */
public class FlowRadioGroup extends RadioGroup {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(FlowRadioGroup group, int checkedId);
    }

    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        // The typed listener is wrapped in a plain RadioGroup listener; passing null removes any
        // listener set earlier.
        super.setOnCheckedChangeListener(listener == null ? null : new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listener.onCheckedChanged(FlowRadioGroup.this, checkedId);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Buttons are measured with their own layout params, which only need to expose a width and
        // a height for measureFlow.
        int[] size = FlowLayout.measureFlow(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        FlowLayout.layoutFlow(this);
    }
}
