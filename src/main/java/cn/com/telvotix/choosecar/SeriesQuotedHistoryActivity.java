/*
 * Shows one car model's quote history as swipeable tabs, with one page for each history entry.
 * init reads the model and series details from the intent, shows a progress dialog by posting
 * message 2000 to its handler, and then POSTs the model id to the quote history API. On success
 * the response data is stored and message 1000 builds the pager and tab indicator, or shows a
 * no-data view when the list is empty. On failure, message 2001 only closes the dialog. The
 * handler runs on the main thread, so the network callbacks never touch views directly.
 */
package cn.com.telvotix.choosecar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.SubPageFragmentActivity;
import cn.com.telvotix.beans.QuotedPriceHistoryBaseBean;
import cn.com.telvotix.beans.QuotedPriceHistoryDetailBean;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.CustomProgressDialog;
import cn.com.telvotix.widget.viewpageindicator.IconPagerAdapter;
import cn.com.telvotix.widget.viewpageindicator.TabPageIndicator;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 比价历史页面
 */
public class SeriesQuotedHistoryActivity extends SubPageFragmentActivity {
	/**
	 * Gets its adapter only after a non-empty response arrives.
	 */
	private ViewPager pager;
	private FragmentPagerAdapter adapter;
	private Handler handler;
	private TextView nodataview;

	/**
	 * Null until the response arrives; the pager adapter and message 1000 both read it.
	 */
	private List<QuotedPriceHistoryDetailBean> detailBeans = null;
	private TextView seriesName = null;
	private TextView modelType = null;
	
	/** 对象：自定义进度对话框 */
	private CustomProgressDialog progressDialog;


	private RequestQueue mQueue = null;

	private String model_id = "";
	private String model_type = "";
	private String series_name = "";
	/**
	 * Read from the intent with a default of 0 and passed unchanged to every page fragment.
	 */
	private double model_price = 0f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.series_quoted_history_layout);
		init();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	private void init() {
		setTitle("比价历史");

		// getActionBar is used directly, with no null check, so the theme must provide an action
		// bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		
		model_id = getIntent().getStringExtra("model_id");
		series_name = getIntent().getStringExtra("series_name");
		model_type = getIntent().getStringExtra("model_type");
		// A missing extra leaves the price at 0.
		model_price = getIntent().getDoubleExtra("model_price", 0);

		// 修改车型标题
		seriesName = (TextView) findViewById(R.id.seriesNameTV);
		seriesName.setText(series_name);


		// 修改车款信息
		modelType = (TextView) findViewById(R.id.modelTypeTV);
		modelType.setText(model_type);

		nodataview = (TextView) findViewById(R.id.quoted_nodata);
		nodataview.setVisibility(View.GONE);

		mQueue = ((GlobalVariable) getApplication()).getRequestQueue();

		progressDialog = new CustomProgressDialog(this);

		pager = (ViewPager) findViewById(R.id.viewpager);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message codes: 1000 means data arrived, 2000 shows the progress dialog, 2001
				// dismisses it.
				switch (msg.what) {
				case 1000:
					// 解析数据成功
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// An empty list shows the no-data text and creates no adapter.
					if(detailBeans.size() != 0) {
						adapter = new QuotedHistoryAdapter(
								getSupportFragmentManager());
						pager.setAdapter(adapter);
						// The indicator is made visible only here, after data exists, so a failed
						// or empty load never shows tabs.
						TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.quoted_indicator);
						indicator.setVisibility(View.VISIBLE);
						indicator.setViewPager(pager);
						// The indicator and pager are added as ignored views of the sliding menu,
						// so horizontal swipes on them page the tabs and do not open the menu.
						SeriesQuotedHistoryActivity.this.getSlidingMenu().addIgnoredView(indicator);
						SeriesQuotedHistoryActivity.this.getSlidingMenu().addIgnoredView(pager);
					} else {
						nodataview.setVisibility(View.VISIBLE);
					}
					break;
				case 2000:
					// 显示加载对话框
					if (progressDialog != null && !progressDialog.isShowing()) {
						// setTouchAble(true) is applied before each show.
						progressDialog.setTouchAble(true);
						progressDialog.show();
					}
					break;
				case 2001:
					// 取消加载对话框
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				default:
					break;
				}
			}
		};
		// Sent before the request starts, so the dialog is queued ahead of the response.
		handler.sendEmptyMessage(2000);
		getDataFromServer();
	}

	private void getDataFromServer() {
		String uri = ((GlobalVariable) getApplication()).getQuotedHistoryAPI();
		Map<String, String> params = new HashMap<String, String>();
		// The model id from the intent is the only parameter posted; it is an empty string only if
		// init did not run.
		params.put("model_id", model_id);

		GsonRequest<QuotedPriceHistoryBaseBean> gsonRequest = new GsonRequest<QuotedPriceHistoryBaseBean>(
				SeriesQuotedHistoryActivity.this, Request.Method.POST, uri,
				QuotedPriceHistoryBaseBean.class,

				new Response.Listener<QuotedPriceHistoryBaseBean>() {

					@Override
					public void onResponse(
							QuotedPriceHistoryBaseBean baseBean) {
						// The data is stored on the network callback, and the UI work is handed to
						// the handler through message 1000.
						detailBeans = baseBean.getData();
						handler.sendEmptyMessage(1000);
					}

				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						// On error the dialog is closed, and neither the pager nor the no-data
						// view is shown.
						handler.sendEmptyMessage(2001);
					}
				}, params);
		mQueue.add(gsonRequest);
	}

	/**
	 * Each page maps to one history entry. Its tab title is the entry's ask time, formatted by
	 * Util.getCreateTime.
	 */
	class QuotedHistoryAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {

		public QuotedHistoryAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The modulo keeps the index inside the list. With 3 entries, position 2 gives 2 % 3 =
			// 2, and because getCount equals the list size, no position reaches 3.
			return SeriesQuotedHistoryFragment.newInstance((Util
					.getCreateTime(detailBeans.get(
							position % detailBeans.size()).getAsk_time())),
					detailBeans.get(
							position % detailBeans.size()), model_price);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return Util.getCreateTime(detailBeans
					.get(position % detailBeans.size()).getAsk_time());
		}

		@Override
		public int getCount() {
			return detailBeans.size();
		}

		@Override
		public int getIconResId(int index) {
			// 0 means no tab icon.
			return 0;
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed and set to null before the activity is destroyed, so the
		// handler's null checks skip it after that point.
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	public String getModelId() {
		return model_id;
	}

	@Override
	protected void onPause() {
		((GlobalVariable) this.getApplication())
				.umengOnPause(SeriesQuotedHistoryActivity.this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		((GlobalVariable) this.getApplication())
				.umengOnResume(SeriesQuotedHistoryActivity.this);
		super.onResume();
	}

}
