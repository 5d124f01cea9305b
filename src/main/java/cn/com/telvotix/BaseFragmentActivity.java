/*
 * Gives subclasses a shared loading dialog. showLoadingView and dismissLoadingView post messages
 * to a Handler built in onCreate, so the dialog is shown or dismissed on the thread that created
 * the activity, in the order the requests were posted. isShowingLoadingView reads the dialog
 * directly, so it can report false right after a show request that is still queued. The activity
 * also hides the soft keyboard on pause and dismisses the dialog before destruction.
 */
package cn.com.telvotix;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import cn.com.telvotix.widget.CustomProgressDialog;

public abstract class BaseFragmentActivity extends SubPageFragmentActivity {

    private static final int DISMISS = 1001;
    private static final int SHOW = 1002;

    private CustomProgressDialog progressDialog = null;
    private Handler mHandler = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new CustomProgressDialog(this);
        // Created without a Looper, the Handler binds to the thread running onCreate, which is the
        // main thread for an activity.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DISMISS:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case SHOW:
                        if (progressDialog != null ) {
                            // The Boolean boxed by showLoadingView is unboxed here and applied
                            // before the dialog shows.
                            progressDialog.setTouchAble((Boolean) msg.obj);
                            progressDialog.show();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Callable only after onCreate, since mHandler is null until then.
     */
    protected void showLoadingView(boolean isTouchAble) {
        Message m = mHandler.obtainMessage(SHOW, isTouchAble);
        mHandler.sendMessage(m);
    }

    protected void dismissLoadingView() {
        mHandler.sendEmptyMessage(DISMISS);
    }

    protected boolean isShowingLoadingView() {
        return progressDialog != null ? progressDialog.isShowing() : false;
    }

    // 隐藏软键盘
    protected void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    protected void onPause() {
        hideSoftKeyboard();
        super.onPause();
    }

    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Once the field is null, a DISMISS or SHOW message still queued passes its null check and
        // leaves the dialog alone.
        progressDialog = null;
        super.onDestroy();
    }

}
