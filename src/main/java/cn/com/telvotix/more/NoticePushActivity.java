/*
 * Lets the user switch SMS reminders ("sms_power") and push notifications ("dis_free") on or off.
 * Both checkboxes start from flags stored on GlobalVariable. Tapping a row posts the opposite of
 * its current check state to the server, together with the JPush registration ID. The checkbox and
 * the global flag flip only when the response reports success. Turning SMS off needs a
 * confirmation dialog first, and one progress dialog is shown before each request and dismissed in
 * both callbacks.
 */
package cn.com.telvotix.more;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.SubPageFragmentActivity;
import cn.com.telvotix.beans.BaseJsonBean;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.CustomProgressDialog;
import cn.com.telvotix.widget.ExposeDialog;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息推送
 */
public class NoticePushActivity extends SubPageFragmentActivity {
	
	private CustomProgressDialog progressDialog;
	
	private RelativeLayout msg_switch_layout;
	
	private RelativeLayout notice_switch_layout;
	
	private CheckBox msg_switch;
	
	private CheckBox notice_switch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_push);
		setTitle("消息推送");
		
		// Created once and shared by both toggles and their callbacks.
		progressDialog = new CustomProgressDialog(this);
		progressDialog.setTouchAble(false);
		
		msg_switch = (CheckBox) findViewById(R.id.msg_switch);
		// Each checkbox mirrors the stored flag and changes only after a successful server
		// response, never directly on tap.
		msg_switch.setChecked(((GlobalVariable) getApplication()).isMsgPush());
		notice_switch = (CheckBox) findViewById(R.id.notice_switch);
		notice_switch.setChecked(((GlobalVariable) getApplication()).isPush());
		
		
		msg_switch_layout = (RelativeLayout) findViewById(R.id.msg_switch_layout);
		msg_switch_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked means SMS reminders are currently on: switching off goes through the
				// confirmation dialog, while switching on sends the request at once.
				if (msg_switch.isChecked()) {
					showCloseDailog(R.layout.msg_close_tip_dialog_layout);
				} else {
					progressDialog.show();
					setMsgPush();
				}
			}
		});
		
		notice_switch_layout = (RelativeLayout) findViewById(R.id.notice_switch_layout);
		notice_switch_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.show();
				setNotciePush();
			}
		});
	}
	
	/**
	 * 弹出关闭短信提醒的提示框
	 */
	private void showCloseDailog(int layoutID) {
		// On confirm it shows progress and sends the request; the string passed to the callback is
		// not used.
		ExposeDialog exposeDialog = new ExposeDialog(this, layoutID,
				new ExposeDialog.OnConfirm2ClickListener() {

					@Override
					public void onConfirmClick(String exposeString) {
						progressDialog.show();
						setMsgPush();
					}
				});

		exposeDialog.show();
	}
	
	/**
	 * 设置短信提醒状态
	 */
	private void setMsgPush() {
		String url = ((GlobalVariable) getApplication()).getSetSmsPowerAPI();
		Map<String, String> map = new HashMap<String, String>();
		// Sends the inverse of the current state: checked gives "0" and unchecked gives "1",
		// because the box still shows the old state at this point.
		if (msg_switch.isChecked()) {
			map.put("sms_power", "0");
		} else {
			map.put("sms_power", "1");
		}
		// The JPush registration ID tells the server which device the setting applies to.
		map.put("device_token", JPushInterface.getRegistrationID(getApplicationContext()));

		RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();

		GsonRequest<BaseJsonBean> gsonRequest = new GsonRequest<BaseJsonBean>(this, Request.Method.POST, url, BaseJsonBean.class,
				new Response.Listener<BaseJsonBean>() {

					@Override
					public void onResponse(BaseJsonBean baseBean) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						// The flip happens only when the result is true; a false result or a
						// network error leaves the checkbox and the stored flag unchanged.
						if (baseBean.isResult()) {
							boolean isCheck = msg_switch.isChecked();
							msg_switch.setChecked(!isCheck);
							((GlobalVariable) getApplication()).setMsgPush(!isCheck);
						}
					}
				}, new GsonErrorListener() {

					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}, map);
		mQueue.add(gsonRequest);
	}
	
	/**
	 * 设置消息推送状态
	 */
	private void setNotciePush() {
		String url = ((GlobalVariable) getApplication()).getSetPushAPI();
		Map<String, String> map = new HashMap<String, String>();
		// Same mapping as for SMS: a checked (on) switch requests "0" and an unchecked one
		// requests "1".
		if (notice_switch.isChecked()) {
			map.put("dis_free", "0");
		} else {
			map.put("dis_free", "1");
		}
		map.put("device_token", JPushInterface.getRegistrationID(getApplicationContext()));

		RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();

		GsonRequest<BaseJsonBean> gsonRequest = new GsonRequest<BaseJsonBean>(this, Request.Method.POST, url, BaseJsonBean.class,
				new Response.Listener<BaseJsonBean>() {

					@Override
					public void onResponse(BaseJsonBean baseBean) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						
						// A successful response flips the push switch and saves the new value with
						// setPush, the flag that initializes this checkbox.
						if (baseBean.isResult()) {
							boolean isCheck = notice_switch.isChecked();
							notice_switch.setChecked(!isCheck);
							((GlobalVariable) getApplication()).setPush(!isCheck);
						}
					}
				}, new GsonErrorListener() {

					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}, map);
		mQueue.add(gsonRequest);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the progress dialog if a request is still running when the screen is destroyed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
