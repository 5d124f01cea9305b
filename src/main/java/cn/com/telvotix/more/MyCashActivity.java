/*
 * Shows the user's car-purchase fund balance, a help text and a paged list of fund changes, with
 * pull-to-refresh and load-more. All UI changes go through one Handler keyed by message codes:
 * 1500/2000/2001 for the first page and 1000/3000/3001 for further pages. Network callbacks only
 * store fields and post a code. isLoadingFlag keeps one request in flight at a time, and isDataEnd
 * stops paging once a short page arrives. Fetched flows are copied into maps for MyCashAdapter,
 * whose rows sit between a balance header and a load-more footer.
 */
package cn.com.telvotix.more;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import cn.com.telvotix.beans.CashDataBaseBean;
import cn.com.telvotix.beans.FlowDataBean;
import cn.com.telvotix.beans.FlowsDataBaseBean;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCashActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {
	private Handler handler;// 异步信息处理
	private SwipeRefreshLayout mPullToRefreshLayout;// 刷新布局
	private RequestQueue mQueue;
	private RelativeLayout mHeaderView;
	private RelativeLayout mFooterViewLayout;
	private LinearLayout mFooterView;
	private TextView mFooterViewText;
	private ProgressBar mFooterViewProgress;
	private ListView mListView;

	private MyCashAdapter adapter;
	
	private TextView use_btn;
	private TextView cash_cnt;
	private TextView nodataview;
	
	private double cash;
	
	private boolean isLoadingFlag = false;// 加载中标志
	private boolean isDataEnd = false;// 没有数据标志
	/**
	 * Holds only the most recently fetched page, replaced by each response. adapterData is the
	 * list that accumulates across pages.
	 */
	private List<FlowDataBean> flowList = new ArrayList<FlowDataBean>();
	// 适配器数据源
	private ArrayList<HashMap<String, Object>> adapterData = new ArrayList<HashMap<String, Object>>();
	private boolean can_exchange = false;
	/**
	 * Serves both as the page size sent to the server and as the threshold for detecting the last
	 * page.
	 */
	private int limit = 20;// 数据请求条数
	
	/**
	 * Stays null until the first successful response, so the help dialog cannot open before then.
	 */
	private String cash_detail = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_cash_view);
		
		init();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 100, 0, "返现记录")
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
 
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Item id 100 is the id given to the record menu entry in onCreateOptionsMenu.
		if (100 == item.getItemId()) {
			Intent it = new Intent(this, BackRecordActivity.class);
			startActivity(it);
			
			((GlobalVariable)getApplication()).umengEvent(
					MyCashActivity.this, 
					"GOLD_APPLY_RECORD");
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	private void init() {
		this.setTitle("购车金");
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		
		mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
		adapter = new MyCashAdapter(this);
		
		// Created on the UI thread, so every case below runs there and the shared flags and lists
		// are only changed on that thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1500:// 请求数据
					mPullToRefreshLayout.setRefreshing(true);
					
					isLoadingFlag = true;
					
					getDataFromServer();
					break;
				case 2000:// 请求数据成功
					mPullToRefreshLayout.setRefreshing(false);
					
					// A first-page load discards any previously loaded pages and starts the list
					// from this response alone.
					adapterData = getAdapterData();
					
					adapter.setData(adapterData);
					// Re-attaching the adapter resets the list to the top, unlike the
					// notifyDataSetChanged used when appending.
					mListView.setAdapter(adapter);
					
					if (0 != adapterData.size()) {
						mListView.setEnabled(true);
					} else {
						mListView.setEnabled(false);
						nodataview.setText("暂无明细");
					}
					
					cash_cnt.setText(Util.formatNumber(cash, 2, 2) + "元");
					
					// The use button is enabled only for a strictly positive balance; 0.00
					// disables it.
					if (Double.compare(cash, 0) > 0) {
						use_btn.setEnabled(true);
					} else {
						use_btn.setEnabled(false);
					}
					
					isLoadingFlag = false;
					break;
				case 2001:// 请求数据失败
					mPullToRefreshLayout.setRefreshing(false);
					isLoadingFlag = false;
					break;
				case 1000:// 加载更多
					isLoadingFlag = true;
					mFooterViewProgress.setVisibility(View.VISIBLE);
					mFooterViewText.setEnabled(false);
					mFooterViewText.setText(R.string.pull_to_refresh_footer_refreshing_label);
					
					addMoreData();
					break;
				case 3000:// 加载更多成功
					mFooterViewProgress.setVisibility(View.GONE);
					mFooterViewText.setEnabled(true);
					mFooterViewText.setText(R.string.pull_to_refresh_footer_label);
					isLoadingFlag = false;
					
					// The footer is hidden only when the page just loaded was short, so no further
					// load-more is offered.
					if (isDataEnd) {
						mFooterViewLayout.setVisibility(View.GONE);
					} else {
						mFooterViewLayout.setVisibility(View.VISIBLE);
					}
					
					// flowList now holds only the new page, so appending it cannot duplicate
					// earlier rows.
					adapterData.addAll(getAdapterData());
					adapter.setData(adapterData);
					adapter.notifyDataSetChanged();
					break;
				case 3001:// 加载更多失败
					mFooterViewProgress.setVisibility(View.GONE);
					mFooterViewText.setEnabled(true);
					mFooterViewText.setText(R.string.pull_to_refresh_footer_label);
					isLoadingFlag = false;
					break;
				default:
					break;
				}
			}
		};
		
		mPullToRefreshLayout = (SwipeRefreshLayout)this.findViewById(R.id.cashPullToRefreshLayout);
		mPullToRefreshLayout.setColorScheme(R.color.orange_color);
		mPullToRefreshLayout.setOnRefreshListener(this);
		
		mListView = (ListView)findViewById(R.id.cash_detail_list);
		
		mHeaderView = (RelativeLayout)LayoutInflater.from(this).
				inflate(R.layout.my_cash_header, null);
		
		LinearLayout cash_help = (LinearLayout)mHeaderView.findViewById(R.id.cash_help);
		cash_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or whitespace-only explanation makes the tap do nothing.
				if (null == cash_detail || 
						"".equals(cash_detail.trim())) {
					return;
				}
				
				((GlobalVariable)getApplication()).umengEvent(
						MyCashActivity.this, 
						"GOLD_EXPLAIN");
				
				final Dialog dialog = new Dialog(MyCashActivity.this, 
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

				View view = LayoutInflater.from(MyCashActivity.this).inflate(
						R.layout.cash_help_dialog, null);

				TextView content = (TextView) view.findViewById(R.id.content);
				content.setText(cash_detail);
				
				view.findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				dialog.setContentView(view);
				
				dialog.show();
			}
		});
		
		use_btn = (TextView)mHeaderView.findViewById(R.id.use_btn);
		use_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(MyCashActivity.this, UploadInvoiceActivity.class);
				it.putExtra("can_exchange", can_exchange);
				// The balance travels as its plain string form, e.g. 12.5 becomes "12.5".
				it.putExtra("money", cash + "");
				// Request code 0. onActivityResult reloads the first page whenever the result is
				// RESULT_OK.
				startActivityForResult(it, 0);
				
				((GlobalVariable)getApplication()).umengEvent(
						MyCashActivity.this, 
						"GOLD_APPLY");
			}
		});
		
		cash_cnt = (TextView)mHeaderView.findViewById(R.id.cash_cnt);
		
		nodataview = (TextView)mHeaderView.findViewById(R.id.detail_text);
		
		mFooterView = (LinearLayout)LayoutInflater.from(this).inflate(
				R.layout.pull_to_refresh_footer, null);
		mFooterViewLayout = (RelativeLayout)mFooterView.findViewById(
				R.id.footer_layout);
		mFooterViewLayout.setBackgroundColor(
				getResources().getColor(R.color.layout_default_color));
		// Starts hidden; onScroll shows it while more data may exist.
		mFooterViewLayout.setVisibility(View.GONE);
		mFooterViewText = (TextView)mFooterView.findViewById(
				R.id.pull_to_refresh_text);
		mFooterViewProgress = (ProgressBar)mFooterView.findViewById(
				R.id.pull_to_refresh_progress);
		mFooterViewText.setText(R.string.pull_to_refresh_footer_label);
		mFooterViewText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while any request, first page or more, is still running.
				if (!isLoadingFlag) {
					handler.sendEmptyMessage(1000);
				}
			}
		});
		
		// Header and footer are added here, before setAdapter runs in the 2000 case, which older
		// ListView versions require.
		mListView.addHeaderView(mHeaderView);
		mListView.addFooterView(mFooterView);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// These fields shadow onScroll's parameter name, which is why onScroll writes
			// this.totalItemCount.
			int lastItemCount = 0;
			int totalItemCount = 0;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling stops with the last row visible, more data
				// possibly left and nothing loading.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !isDataEnd
						&& lastItemCount == totalItemCount && !isLoadingFlag) {
					handler.sendEmptyMessage(1000);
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
				// Counts include header and footer. Example: first 5 plus 8 visible equals a total
				// of 13, so the footer is on screen and the end is reached.
				lastItemCount = firstVisibleItem + visibleItemCount;
				this.totalItemCount = totalItemCount;
			}
		});
		
		// Kicks off the first load, which also shows the refresh spinner.
		handler.sendEmptyMessage(1500);
	}
	
	private void getDataFromServer() {
		String url = ((GlobalVariable)this.getApplication()).getMyCashIndexAPI();
		
 		HashMap<String, String> params = new HashMap<String, String>();
		// The first-page request sends no page number; the server response also carries the
		// balance, exchange flag and explanation.
		params.put("limit", limit + "");
		
 		GsonRequest<CashDataBaseBean> gsonRequest = 
 				new GsonRequest<CashDataBaseBean>(this, Request.Method.POST,
 				url, CashDataBaseBean.class, new Response.Listener<CashDataBaseBean>() {
					@Override
					public void onResponse(CashDataBaseBean baseBean) {
						cash = baseBean.getData().getModel_cashes();
						can_exchange = baseBean.getData().isCan_exchange();
						cash_detail = baseBean.getData().getExplain();
						flowList = baseBean.getData().getFlows();
						// Example: with limit 20, a reply of 13 flows marks the end, while exactly
						// 20 leaves paging open.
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
		String url = ((GlobalVariable)this.getApplication()).getMyCashListAPI();
		
 		HashMap<String, String> params = new HashMap<String, String>();
		params.put("limit", limit + "");
		// getPage counts the rows already loaded, so the next page number follows from it. With 40
		// rows the request asks for page 3.
		params.put("page", String.valueOf(getPage() + 1));
		
 		GsonRequest<FlowsDataBaseBean> gsonRequest = 
 				new GsonRequest<FlowsDataBaseBean>(this, Request.Method.POST,
 				url, FlowsDataBaseBean.class, new Response.Listener<FlowsDataBaseBean>() {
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
	
	/**
	 * Copies each FlowDataBean into a map under the keys MyCashAdapter reads. The result is empty
	 * when flowList is empty.
	 */
	private ArrayList<HashMap<String, Object>> getAdapterData() {
		ArrayList<HashMap<String, Object>> tempMaps = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> tempMap = null;
		
		for (FlowDataBean bean : flowList) {
			tempMap = new HashMap<String, Object>();
			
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
	 * Rounds the row count up to whole pages. Example with limit 20: 40 rows give page 2, and 25
	 * rows give 25/20+1 = 2.
	 */
	private int getPage() {
		int count = adapter.getCount();
		int page = 0;

		if (count % limit > 0) {
			page = count / limit + 1;
		} else {
			page = count / limit;
		}

		return page;
	}

	@Override
	public void onRefresh() {
		
		// A swipe during a running load only hides the spinner; the running request's message will
		// still update the list.
		if (isLoadingFlag) {
			mPullToRefreshLayout.setRefreshing(false);
		} else {
			isLoadingFlag = true;
			
			getDataFromServer();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any successful child result, such as an applied withdrawal, refetches the balance and
		// first page and shows the spinner.
		if (RESULT_OK == resultCode) {
			mPullToRefreshLayout.setRefreshing(true);
			isLoadingFlag = true;
			getDataFromServer();
		}
		
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	protected void onPause() {
		((GlobalVariable)getApplication()).umengOnPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		((GlobalVariable)getApplication()).umengOnResume(this);
		super.onResume();
	}
}
