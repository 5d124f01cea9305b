/*
 * Lets the user edit a nickname and posts it to the server. Tapping confirm trims the text, shows
 * a progress dialog and calls submit, which sends the POST through the application's shared
 * request queue. On success the application's stored nickname is updated, RESULT_OK is set and the
 * page closes. On error only the dialog is dismissed, so the page stays open for another try.
 * showDialog, dismissDialog and onDestroy share the one dialog field.
 */
package cn.com.telvotix.more;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.SubPageFragmentActivity;
import cn.com.telvotix.beans.BaseJsonBean;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.CustomProgressDialog;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class ModifyNickActivity extends SubPageFragmentActivity {
	private EditText nickNameEt = null;
	private TextView comfirmBtn = null;
	private CustomProgressDialog customProgressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_nickname);
		getActionBar().setTitle("修改昵称");

		nickNameEt = (EditText) findViewById(R.id.nickNameEt);
		comfirmBtn = (TextView) findViewById(R.id.comfirmBtn);

		comfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = nickNameEt.getText().toString();
				// Blank or whitespace-only input becomes "" and is still submitted; other input is
				// sent trimmed, so "  Tom " goes out as "Tom".
				if (content == null || "".equals(content.trim())) {
					content = "";
				}
				showDialog();
				submit(content.trim());
			}
		});
	}

	/**
	 * nick is final so the response callback can store exactly the value that was posted, whatever
	 * the edit field holds by then.
	 */
	private void submit(final String nick) {
		String url = ((GlobalVariable) getApplication()).getModifyNickNameAPI();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nick", nick);

		RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
		GsonRequest<BaseJsonBean> gosnRequest = new GsonRequest<BaseJsonBean>(
				this, Method.POST, url, BaseJsonBean.class,
				new Response.Listener<BaseJsonBean>() {
					@Override
					public void onResponse(BaseJsonBean baseBean) {
						dismissDialog();
						((GlobalVariable) getApplication()).setNickname(nick);
						setResult(RESULT_OK);
						finish();
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						dismissDialog();
					}
				}, params);
		mQueue.add(gosnRequest);
	}

	private void showDialog() {
		// dismissDialog sets the field to null, so each submit after a finished request builds a
		// fresh dialog.
		if (customProgressDialog == null) {
			customProgressDialog = new CustomProgressDialog(this);
			customProgressDialog.setTouchAble(false);
		}
		customProgressDialog.show();
	}

	private void dismissDialog() {
		if (customProgressDialog != null) {
			if (customProgressDialog.isShowing()) {
				customProgressDialog.dismiss();
			}
			customProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing when the page is destroyed mid-request, so it
		// does not outlive the activity window.
		if (customProgressDialog != null) {
			if (customProgressDialog.isShowing()) {
				customProgressDialog.dismiss();
			}
			customProgressDialog = null;
		}
	}
}
