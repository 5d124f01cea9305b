/*
 * Volley error listener that shows a message dialog for a failed request and then hands the error
 * to the subclass hook, doing neither when the owning Activity is finishing.
 */
package cn.com.telvotix.util.http;

import android.app.Activity;
import android.content.Context;

import cn.com.telvotix.util.MessageDialog;
import cn.com.telvotix.util.Util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class GsonErrorListener implements Response.ErrorListener {

	private Context mContext = null;
	private MessageDialog messageDialog = null;

	/**
	 * With no context no dialog can be shown, but the hook still runs.
	 */
	public GsonErrorListener() {
		super();
	}

	public GsonErrorListener(Context context) {
		this.mContext = context;
		messageDialog = new MessageDialog(mContext);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		boolean isOpening = true;
		if (mContext != null && mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			if (activity.isFinishing()) {
				isOpening = false;
			} else {
				isOpening = true;
			}
		}
		if (isOpening) {
			if (mContext != null && Util.isShowVollyErrorToast(mContext)) {
				if (error instanceof GsonParseError) {
					// The SSO marker is skipped because GsonRequest shows its own logout alert for
					// that case.
					if (!GsonRequest.SSOMARK.equalsIgnoreCase(error.getMessage())) {
						messageDialog.showDialogMessage(error.getMessage());
					}
				} else if (error.networkResponse != null) {
					messageDialog.showDialogMessage(MessageDialog.BAD_REPLY);
				} else {
					messageDialog.showDialogMessage(MessageDialog.NO_REPLY);
				}
			}
			// Runs even when the dialog was suppressed.
			onGsonErrorRespinse(error);
		}
	}

	public abstract void onGsonErrorRespinse(VolleyError error);

}
