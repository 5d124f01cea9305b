/*
 * Shows the user's two account amounts and opens the detail page for each. init wires the two
 * rows, shows a loading view and sends one POST with an empty parameter map. The response callback
 * stores the data in bean and posts message 2000, which writes both amounts. An error posts 2001,
 * which only hides the loading view. Each row opens its page and records an event on the
 * application only when Util.checkAnony returns true.
 */
package cn.com.telvotix.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.MyAccountBaseBean;
import cn.com.telvotix.beans.MyAccountBean;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class MyAccountActivity extends BaseFragmentActivity {
	private Handler mHandler;
	/**
	 * Taken from the application in init; it must be set before getDataFromServer adds its
	 * request.
	 */
	private RequestQueue mQueue = null;
	// my balance
	private RelativeLayout my_balance_layout;
	private TextView balance_cnt;
	// my cash
	private RelativeLayout my_cash_layout;
	private TextView cash_cnt;
	private MyAccountBean bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_view);
		init();
	}

	private void init() {
		setTitle("我的账户");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);

		mQueue = ((GlobalVariable) getApplication()).getRequestQueue();

		my_balance_layout = (RelativeLayout) findViewById(R.id.my_balance_layout);
		my_balance_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the navigation and the event depend on checkAnony; when it returns false
				// the tap does nothing here.
				if (Util.checkAnony(MyAccountActivity.this, getIntent())) {
					Intent it = new Intent(MyAccountActivity.this,
							MyBalanceActivity.class);
					startActivity(it);
					((GlobalVariable) getApplication()).umengEvent(
							MyAccountActivity.this, "MYACCOUNT_BALANCE");
				}
			}
		});

		my_cash_layout = (RelativeLayout) findViewById(R.id.my_cash_layout);
		my_cash_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.checkAnony(MyAccountActivity.this, getIntent())) {
					Intent it = new Intent(MyAccountActivity.this,
							MyCashActivity.class);
					startActivity(it);
					((GlobalVariable) getApplication()).umengEvent(
							MyAccountActivity.this, "MYACCOUNT_GOLD");
				}
			}
		});

		balance_cnt = (TextView) findViewById(R.id.balance_cnt);
		cash_cnt = (TextView) findViewById(R.id.cash_cnt);

		// Both message codes dismiss the loading view shown just before the request, so it is
		// hidden on success and on failure alike.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2000:
					dismissLoadingView();
					// bean is assigned in the response callback before 2000 is sent. getCashes
					// fills balance_cnt and getModel_cashes fills cash_cnt, each run through
					// Util.formatNumber(value, 2, 2) with "元" appended.
					balance_cnt.setText(Util.formatNumber(bean.getCashes(), 2,
							2) + "元");
					cash_cnt.setText(Util.formatNumber(bean.getModel_cashes(),
							2, 2) + "元");
					break;
				case 2001:
					dismissLoadingView();
					break;
				}
			}

		};

		// mHandler already exists at this point, so a response cannot arrive before the handler it
		// posts to.
		showLoadingView(true);
		getDataFromServer();
	}

	private void getDataFromServer() {
		String url = ((GlobalVariable) getApplication()).getMyAccountAPI();
		HashMap<String, String> params = new HashMap<String, String>();
		GsonRequest<MyAccountBaseBean> gsonRequest = new GsonRequest<MyAccountBaseBean>(
				this, Method.POST, url, MyAccountBaseBean.class,
				new Response.Listener<MyAccountBaseBean>() {
					@Override
					public void onResponse(MyAccountBaseBean baseBean) {
						// The callback only stores the data and leaves all view updates to the
						// handler through code 2000.
						bean = baseBean.getData();
						mHandler.sendEmptyMessage(2000);
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						mHandler.sendEmptyMessage(2001);
					}
				}, params);
		mQueue.add(gsonRequest);
	}

	@Override
	protected void onPause() {
		((GlobalVariable) getApplication()).umengOnPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		((GlobalVariable) getApplication()).umengOnResume(this);
		super.onResume();
	}

}
