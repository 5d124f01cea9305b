package cn.com.telvotix.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.com.telvotix.R;

/**
 * Short message shown as a Toast on the application context, so it stays visible after the
 * activity finishes. Calls from other threads (Volley's network thread) are posted to the main
 * looper.
 */
public class MessageDialog {

	/**
	 * 返回数据异常
	 */
	public static final int BAD_REPLY = 1;
	/**
	 * 无网络或超时
	 */
	public static final int NO_REPLY = 2;

	private Context mContext = null;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public MessageDialog(Context context) {
		if (context != null) {
			Context app = context.getApplicationContext();
			mContext = app != null ? app : context;
		}
	}

	public void showDialogMessage(final String msg) {
		if (mContext == null || msg == null || msg.length() == 0) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		} else {
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void showDialogMessage(int code) {
		if (mContext == null) {
			return;
		}
		switch (code) {
		case BAD_REPLY:
			showDialogMessage(mContext.getString(R.string.dialog_message_bad_reply));
			break;
		case NO_REPLY:
			showDialogMessage(mContext.getString(R.string.dialog_message_no_reply));
			break;
		default:
			break;
		}
	}

}
