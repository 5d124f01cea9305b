package cn.com.telvotix.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Loading spinner without text.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setIndeterminate(true);
    }

    /**
     * true: back key and a touch outside close the dialog; false: it stays until dismissed.
     */
    public void setTouchAble(boolean b) {
        setCancelable(b);
        setCanceledOnTouchOutside(b);
    }

}
