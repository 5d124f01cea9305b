/*
 * Shows the account balance and a paged list of balance entries, with pull to refresh and
 * load-more at the end of the list. Network callbacks and UI events all post integer codes to one
 * Handler. Code 1500 starts the first load with the refresh spinner and 1000 loads the next page.
 * Codes 2000/2001 finish the first load and 3000/3001 finish a page append. getDataFromServer
 * fetches the balance plus the first limit entries, addMoreData fetches a later page, and both
 * leave the new entries in flowList for getAdapterData to turn into rows. isLoadingFlag is the
 * guard the refresh, footer and scroll paths check, and a RESULT_OK from the withdraw page reloads
 * everything.
 */
package cn.com.telvotix.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.BalanceDataBaseBean;
import cn.com.telvotix.beans.FlowDataBean;
import cn.com.telvotix.beans.FlowsDataBaseBean;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyBalanceActivity extends BaseFragmentActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private ListView mListView;
	private TextView balance_cnt;
	private TextView nodataview;
	private RelativeLayout mHeaderView;
	private TextView use_btn;
	private RelativeLayout mFooterViewLayout;
	private LinearLayout mFooterView;
	private TextView mFooterViewText;
	private ProgressBar mFooterViewProgress;
	private SwipeRefreshLayout mPullToRefreshLayout;

	private Handler handler;
	private MyBalanceAdapter adapter;
	private boolean isLoadingFlag = false;// 判断listview是否在加载数据
	/**
	 * Becomes true when a response holds fewer than limit entries; it hides the footer and stops
	 * scroll-triggered loads.
	 */
	private boolean isDataEnd = false;
	private RequestQueue mQueue;
	/**
	 * Holds only the latest response's entries; adapterData is the list that accumulates across
	 * pages.
	 */
	private List<FlowDataBean> flowList = new ArrayList<FlowDataBean>();
	private ArrayList<HashMap<String, Object>> adapterData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Page size sent with every request and the threshold for isDataEnd: 12 entries back with
	 * limit 20 ends paging.
	 */
	private int limit = 20;
	/**
	 * Latest balance from the server, passed to the withdraw page and used to enable use_btn.
	 */
	private double balance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_balance_view);
		init();
	}

	private void init() {
		setTitle("账户余额");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);

		mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
		adapter = new MyBalanceAdapter(this);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1500:
					mPullToRefreshLayout.setRefreshing(true);
					isLoadingFlag = true;
					getDataFromServer();
					break;
				case 1000:
					// Set before the request so footer taps and idle scrolls are ignored until
					// 3000 or 3001 clears the flag.
					isLoadingFlag = true;
					mFooterViewProgress.setVisibility(View.VISIBLE);
					mFooterViewText.setEnabled(false);
					mFooterViewText.setText(R.string.pull_to_refresh_footer_refreshing_label);
					addMoreData();
					break;
				case 2000:
					mPullToRefreshLayout.setRefreshing(false);
					// A first-page result replaces all rows instead of appending, and the adapter
					// is set on the list again.
					adapterData = getAdapterData();
					adapter.setData(adapterData);
					mListView.setAdapter(adapter);
					if (adapterData.size() != 0) {
						mListView.setEnabled(true);
						nodataview.setText("明细");
					} else {
						mListView.setEnabled(false);
						nodataview.setText("暂无明细");
					}
					balance_cnt.setText(Util.formatNumber(balance, 2, 2) + "元");
					// Only a positive balance enables the withdraw button; 0.0 leaves it disabled.
					if (Double.compare(balance, 0) > 0) {
						use_btn.setEnabled(true);
					} else {
						use_btn.setEnabled(false);
					}
					isLoadingFlag = false;
					break;
				case 2001:
					mPullToRefreshLayout.setRefreshing(false);
					isLoadingFlag = false;
					break;
				case 3000:
					mFooterViewProgress.setVisibility(View.GONE);
					mFooterViewText.setEnabled(true);
					mFooterViewText
							.setText(R.string.pull_to_refresh_footer_label);
					isLoadingFlag = false;
					// Footer visibility is refreshed after each page here as well as on every
					// onScroll call.
					if (isDataEnd) {
						mFooterViewLayout.setVisibility(View.GONE);
					} else {
						mFooterViewLayout.setVisibility(View.VISIBLE);
					}
					// flowList now holds only the new page, so its rows are appended. For example,
					// 20 rows plus a page of 7 gives 27 rows, and isDataEnd is true.
					adapterData.addAll(getAdapterData());
					adapter.setData(adapterData);
					adapter.notifyDataSetChanged();
					break;
				case 3001:
					mFooterViewProgress.setVisibility(View.GONE);
					mFooterViewText.setEnabled(true);
					mFooterViewText
							.setText(R.string.pull_to_refresh_footer_label);
					isLoadingFlag = false;
					break;
				}
			}
		};

		mPullToRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.balancePullToRefreshLayout);
		mPullToRefreshLayout.setColorScheme(R.color.orange_color);
		mPullToRefreshLayout.setOnRefreshListener(this);
		mListView = (ListView) findViewById(R.id.balance_detail_list);

		mHeaderView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.my_balance_header, null);
		use_btn = (TextView) mHeaderView.findViewById(R.id.use_btn);
		use_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(MyBalanceActivity.this,
						WithdrawActivity.class);
				it.putExtra("balance_cnt", balance);
				// The request code is not checked in onActivityResult, so any RESULT_OK return
				// triggers a reload.
				startActivityForResult(it, 0);
				((GlobalVariable) getApplication()).umengEvent(
						MyBalanceActivity.this, "BALANCE_WITHDRAW");
			}
		});
		balance_cnt = (TextView) mHeaderView.findViewById(R.id.balance_cnt);
		nodataview = (TextView) mHeaderView.findViewById(R.id.detail_text);

		mFooterView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pull_to_refresh_footer, null);
		mFooterViewLayout = (RelativeLayout) mFooterView
				.findViewById(R.id.footer_layout);
		mFooterViewLayout
				.setBackgroundColor(getResources().getColor(
						R.color.layout_default_color));
		// Starts hidden; onScroll and the 3000 case show it while more pages may exist.
		mFooterViewLayout.setVisibility(View.GONE);
		mFooterViewText = (TextView) mFooterView
				.findViewById(R.id.pull_to_refresh_text);
		mFooterViewProgress = (ProgressBar) mFooterView
				.findViewById(R.id.pull_to_refresh_progress);
		mFooterViewText.setText(R.string.pull_to_refresh_footer_label);
		mFooterViewText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLoadingFlag) {
					handler.sendEmptyMessage(1000);
				}
			}
		});

		// Header and footer are added here, before setAdapter first runs in the 2000 case, because
		// older ListView versions reject a header added after an adapter is set.
		mListView.addHeaderView(mHeaderView);
		mListView.addFooterView(mFooterView);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Filled from onScroll; ListView counts include the header and footer rows.
			int lastItemCount = 0, totalItemCount = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// lastItemCount equals totalItemCount when the last row is on screen. For
					// example, first visible 10 plus 12 visible gives 22 of 22, so stopping at the
					// bottom loads the next page.
					if (!isDataEnd && lastItemCount == totalItemCount
							&& !isLoadingFlag) {
						handler.sendEmptyMessage(1000);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (isDataEnd) {
					mFooterViewLayout.setVisibility(View.GONE);
				} else {
					mFooterViewLayout.setVisibility(View.VISIBLE);
				}
				lastItemCount = firstVisibleItem + visibleItemCount;
				this.totalItemCount = totalItemCount;
			}
		});

		// Sent last, so the 1500 case runs after every view it touches has been assigned.
		handler.sendEmptyMessage(1500);
	}

	private void getDataFromServer() {
		String url = ((GlobalVariable) getApplication()).getMyBalanceIndexAPI();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("limit", String.valueOf(limit));
		GsonRequest<BalanceDataBaseBean> gsonRequest = new GsonRequest<BalanceDataBaseBean>(
				this, Method.POST, url, BalanceDataBaseBean.class,
				new Response.Listener<BalanceDataBaseBean>() {
					@Override
					public void onResponse(BalanceDataBaseBean baseBean) {
						balance = baseBean.getData().getCashes();
						flowList = baseBean.getData().getFlows();
						// A short first page, such as 5 entries with limit 20, means there are no
						// further pages.
						if (flowList.size() < limit) {
							isDataEnd = true;
						} else {
							isDataEnd = false;
						}
						handler.sendEmptyMessage(2000);
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						handler.sendEmptyMessage(2001);
					}
				}, params);
		mQueue.add(gsonRequest);
	}

	private void addMoreData() {
		String url = ((GlobalVariable) getApplication()).getMyBalanceListAPI();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("limit", String.valueOf(limit));
		// Requests the page after those already shown; getPage derives the count from the adapter.
		params.put("page", String.valueOf(getPage() + 1));
		GsonRequest<FlowsDataBaseBean> gsonRequest = new GsonRequest<FlowsDataBaseBean>(
				this, Method.POST, url, FlowsDataBaseBean.class,
				new Response.Listener<FlowsDataBaseBean>() {
					@Override
					public void onResponse(FlowsDataBaseBean baseBean) {
						flowList = baseBean.getData();
						if (flowList.size() < limit) {
							isDataEnd = true;
						} else {
							isDataEnd = false;
						}
						handler.sendEmptyMessage(3000);
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						handler.sendEmptyMessage(3001);
					}
				}, params);
		mQueue.add(gsonRequest);

	}

	private ArrayList<HashMap<String, Object>> getAdapterData() {
		ArrayList<HashMap<String, Object>> tempMaps = new ArrayList<HashMap<String, Object>>();
		// Each entry becomes a map keyed desc, date, before, after, change and sign; these maps
		// are the rows passed to adapter.setData.
		for (FlowDataBean bean : flowList) {
			HashMap<String, Object> tempMap = new HashMap<String, Object>();
			tempMap.put("desc", bean.getDesc());
			tempMap.put("date", bean.getDate());
			tempMap.put("before", bean.getBefore());
			tempMap.put("after", bean.getAfter());
			tempMap.put("change", bean.getChange());
			tempMap.put("sign", bean.getSign());
			tempMaps.add(tempMap);
		}
		return tempMaps;
	}

	/**
	 * Divides adapter.getCount() by limit and rounds up. With limit 20, 40 items gives 2, so page
	 * 3 is requested; 45 items gives 3, so page 4 is requested.
	 */
	private int getPage() {
		int count = adapter.getCount();
		int page = count / limit;
		if ((count % limit) > 0) {
			page++;
		}
		return page;
	}

	@Override
	public void onRefresh() {
		// A pull during a running load only stops the spinner and starts no new request.
		if (isLoadingFlag) {
			mPullToRefreshLayout.setRefreshing(false);
		} else {
			isLoadingFlag = true;
			getDataFromServer();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A successful withdraw return reloads the balance and first page, replacing the list.
		if (RESULT_OK == resultCode) {
			mPullToRefreshLayout.setRefreshing(true);
			isLoadingFlag = true;
			getDataFromServer();
		}
		super.onActivityResult(requestCode, resultCode, intent);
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
