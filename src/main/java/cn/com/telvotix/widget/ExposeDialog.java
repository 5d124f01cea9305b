package cn.com.telvotix.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import cn.com.telvotix.R;

/**
 * Dialog of a given layout without a title. R.id.expose_confirm closes it and then calls the
 * listener with the text of R.id.expose_edit (or ""); R.id.expose_cancel only closes it. Each of
 * the three views is optional.
 */
public class ExposeDialog extends Dialog {

    public interface OnConfirm2ClickListener {
        void onConfirmClick(String s);
    }

    public ExposeDialog(Context context, int layoutResId, final OnConfirm2ClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        final EditText edit = (EditText) findViewById(R.id.expose_edit);
        View confirm = findViewById(R.id.expose_confirm);
        if (confirm != null) {
            confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onConfirmClick(edit != null ? edit.getText().toString() : "");
                    }
                }
            });
        }
        View cancel = findViewById(R.id.expose_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

}
