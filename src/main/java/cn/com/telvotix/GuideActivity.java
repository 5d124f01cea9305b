/*
 * Shows a swipeable four-page introduction built from the drawables in bgId, with an enter button
 * on the last page. Tapping it goes straight to HomeActivity when the application already holds a
 * token. Otherwise it runs an anonymous login POST through the shared Volley queue, stores the
 * returned user and token on the application object, and opens SelectCityActivity for a result. A
 * RESULT_OK answer stores the chosen city and starts HomeActivity. Back instead returns
 * SYSTEM_EXIT to the caller and finishes.
 */
package cn.com.telvotix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.telvotix.beans.CityBean;
import cn.com.telvotix.beans.LoginBean;
import cn.com.telvotix.choosecar.SelectCityActivity;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.util.ab.ABUtil;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.CustomProgressDialog;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class GuideActivity extends Activity {
	/**
	 * Result code set when the user leaves with Back, so the caller can tell that apart from
	 * entering the app.
	 */
	public final static int SYSTEM_EXIT = 1000;

	/**
	 * One page is built per entry, and the last entry gets the layout holding the enter button.
	 */
	private int[] bgId = new int[] { //
		R.drawable.guide_first_bg, //
		R.drawable.guide_second_bg, //
		R.drawable.guide_third_bg, //
		R.drawable.guide_fourth_bg };

	private ViewPager mPager = null;
	private List<View> items = null;

	private MyPagerAdapter adapter = null;
	private Handler handler = null;
	private LinearLayout pageLayout = null;
	private int pageCount = 0;
	/**
	 * One-based index of the selected page, written by the handler after each page change.
	 */
	private int currentPage = 1;

	private String state = "";
	private String city, name, type;

	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_guide);
		progressDialog = new CustomProgressDialog(this);
		progressDialog.setTouchAble(false);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// obtainMessage() with no arguments leaves what at 0, which is how page changes
				// from the listener arrive here; 1 and 2 show a fixed error text or the
				// "strErrmsg" text carried in the message data.
				switch (msg.what) {
				case 0:
					currentPage = msg.arg1;
					break;
				case 1:
					Toast.makeText(GuideActivity.this, "请求数据异常!请稍后重试。", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(GuideActivity.this, msg.getData().getString("strErrmsg"), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		initViewPaper();
	}

	private void initViewPaper() {
		pageLayout = (LinearLayout) findViewById(R.id.pageLayout);
		mPager = (ViewPager) findViewById(R.id.vPager);
		initData();
		adapter = new MyPagerAdapter(GuideActivity.this, items);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				Message message = handler.obtainMessage();
				// Stored one-based: selecting the first page (position 0) sets currentPage to 1,
				// matching its starting value.
				message.arg1 = position + 1;
				handler.sendMessage(message);
			}

		});

	}

	private void initData() {
		items = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		int size = bgId.length;
		// Runs i from 0 to size-1; with four drawables, only i == 3 gets the last-page layout.
		for (int i = 0; i <= size - 1; i++) {
			View view = null;
			if (i == size - 1) {
				view = inflater.inflate(R.layout.layout_guide_view_last, null);
			} else {
				view = inflater.inflate(R.layout.layout_guide_view_normal, null);
			}
			if (view != null) {
				view.setBackgroundResource(bgId[i]);
				items.add(view);
			}

		}
		// Counts only the views actually added to items.
		pageCount = items.size();
	}

	public class MyPagerAdapter extends PagerAdapter {

		private List<View> mListViews;
		private Context mContext;

		public MyPagerAdapter(Context context, List<View> mListViews) {
			this.mContext = context;
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int pisition, Object object) {

			((ViewPager) container).removeView(mListViews.get(pisition));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View viewPager, int position) {

			View view = mListViews.get(position);
			int maxCount = mListViews.size() - 1;
			// Only the last page's layout contains comeinBtn; the listener is set again each time
			// that page is instantiated, replacing the earlier one.
			if (position == maxCount) {
				Button comeinBtn = (Button) view.findViewById(R.id.comeinBtn);
				comeinBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A null or empty token means no session yet, so the dialog stays up while
						// the anonymous login runs.
						if (StringUtils.isEmpty(((GlobalVariable) getApplication()).getToken())) {
							progressDialog.show();
							login();
						} else {
							startHomeActivity();
						}
					}
				});
			}
			((ViewPager) viewPager).addView(view, 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back so the default handling does not run as well.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			setResult(SYSTEM_EXIT);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends username "anonymous", the client secret, the device name only when it is not null, the
	 * push registration ID, and the coordinates turned into text by concatenation, so 0.0 becomes
	 * "0.0".
	 */
	private void login() {
		String url = ((GlobalVariable) getApplication()).getLoginAPI();
		FileUtil.saveLog(url);
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", "anonymous");
		map.put("client_secret", ((GlobalVariable) getApplication()).getClient_secret());
		if (((GlobalVariable) getApplication()).getDevice_name() != null) {
			map.put("device_name", ((GlobalVariable) getApplication()).getDevice_name());
		}
		map.put("device_token", JPushInterface.getRegistrationID(getApplicationContext()));
		double lon = ((GlobalVariable) getApplication()).getLongitude();
		double lat = ((GlobalVariable) getApplication()).getLatitude();
		map.put("lon", lon + "");
		map.put("lat", lat + "");
		RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
		GsonRequest<LoginBean> gsonRequest = new GsonRequest<LoginBean>(this, Request.Method.POST, url,
				LoginBean.class, new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean response) {
						// The dialog is closed first on both the success and the error path.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						LoginBean.LoginDataBean data = response.getData();
						ABUtil.setDeviceName(getApplication(), data.getUser().getDevice_name());
						((GlobalVariable) getApplication()).setAnony_token(data.getToken().getAccess_token());
						((GlobalVariable) getApplication()).setUid(data.getUser().getId());
						((GlobalVariable) getApplication()).setUsername(data.getUser().getName());
						((GlobalVariable) getApplication()).setNickname(data.getUser().getNickname());
						((GlobalVariable) getApplication()).setAvatar(data.getUser().getAvatar());
						((GlobalVariable) getApplication()).setPhone(data.getUser().getPhone());
						((GlobalVariable) getApplication()).setAnony(true);
						ABUtil.init(getApplication());
						Intent it = new Intent(GuideActivity.this, SelectCityActivity.class);
						it.putExtra("action", "1");
						it.putExtra("title_key", "1");
						// Request code 1001 is matched in onActivityResult; both extras are sent
						// as "1".
						startActivityForResult(it, 1001);
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						// On failure only the dialog closes; the user stays on the last page and
						// can tap the button again.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}, map);
		mQueue.add(gsonRequest);
	}

	private void startHomeActivity() {
		((GlobalVariable) getApplication()).setShareVersionCode(((GlobalVariable) getApplication()).getVersionCode());
		Intent it = new Intent(GuideActivity.this, HomeActivity.class);
		startActivity(it);
		// Finishing takes the guide off the back stack, so Back from HomeActivity does not return
		// here.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((GlobalVariable) getApplication()).umengOnResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		((GlobalVariable) getApplication()).umengOnPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
			// Any other result code, such as backing out of city selection, leaves the guide open
			// with no city stored.
			if (resultCode == RESULT_OK) {
				// The chosen city arrives as a serialized CityBean under "result", and only its
				// name is kept.
				CityBean res = (CityBean) data.getExtras().getSerializable("result");
				((GlobalVariable) getApplication()).setCity(res.getName());
				startHomeActivity();
			}
			break;
		}
	}
}
