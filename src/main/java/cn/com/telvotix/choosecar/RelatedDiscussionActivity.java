/*
 * Lists discussions for the car series passed in the "series_id" extra, with pull-to-refresh for
 * the first page and a footer that loads further pages. Every UI change goes through a Handler
 * keyed by the message constants: GETDATA starts the first load, INITVIEW or HTTP_ERROR finishes
 * it, LOAD_MORE starts another page, and LOAD_MORE_SUCCESS or LOAD_MORE_ERROR finishes that.
 * getDataFromServer sends series_id, limit and lasttime; action 0 replaces dataList and action 1
 * appends to it. isConnectingFlag blocks a second request while one is running, and isDataEnd, set
 * when a page comes back short, stops paging and hides the footer.
 */
package cn.com.telvotix.choosecar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.SubPageFragmentActivity;
import cn.com.telvotix.beans.RelatedDiscussionBaseBean;
import cn.com.telvotix.discuss.NewDiscussDetailActivity;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.CustomProgressDialog;
import cn.com.telvotix.widget.MySwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RelatedDiscussionActivity extends SubPageFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {

	private static final String LOGTAG = "RelatedDiscussionActivity:";

	private CustomProgressDialog customProgressDialog = null;
	private ListView mListView = null;
	private RelatedDiscussionAdapter adapter = null;
	private ArrayList<RelatedDiscussionBaseBean.RelatedDiscussionBean> dataList = null;
	private ImageView addNewDiscussionBtn = null;
	private TextView noDataView = null;

	private MySwipeRefreshLayout mPullToRefreshLayout = null;
	private LinearLayout mFooterView = null;
	private RelativeLayout mFooterViewLayout = null;
	private ProgressBar mFooterViewProgress;
	private TextView mFooterViewText;
	/**
	 * True from the moment getDataFromServer queues a request until the handler handles that
	 * request's result message.
	 */
	private boolean isConnectingFlag = false;
	private boolean isDataEnd = false;

	private Handler handler = null;
	private RequestQueue mQueue = null;
	private String series_id = null;
	/**
	 * Page size; a reply with fewer items ends paging, e.g. 7 items with limit 10 sets isDataEnd.
	 */
	private int limit = 10;

	private final static int GETDATA = 1001;
	private final static int INITVIEW = 1002;
	private final static int HTTP_ERROR = 1003;
	private final static int LOAD_MORE = 1004;
	private final static int LOAD_MORE_SUCCESS = 1005;
	private final static int LOAD_MORE_ERROR = 1006;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.related_discussion);
		getActionBar().setTitle("相关讨论");
		series_id = getIntent().getStringExtra("series_id");

		mQueue = ((GlobalVariable) getApplication()).getRequestQueue();

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case GETDATA:
					mPullToRefreshLayout.setRefreshing(true);
					getDataFromServer(0);
					break;
				case INITVIEW:
					// The adapter is attached to the list view only while its data is still null,
					// so later INITVIEW messages only swap the data.
					if (adapter.getData() == null) {
						adapter.setData(new ArrayList<RelatedDiscussionBaseBean.RelatedDiscussionBean>());
						mListView.setAdapter(adapter);
					}

					// The adapter receives the same dataList object that load-more appends to, so
					// appended pages appear after notifyDataSetChanged.
					adapter.setData(dataList);
					adapter.notifyDataSetChanged();

					// 如果没有数据，显示“无数据”提示
					if (dataList != null && dataList.size() > 0) {
						noDataView.setVisibility(View.GONE);
					} else {
						noDataView.setVisibility(View.VISIBLE);
					}

					isConnectingFlag = false;

					if (mPullToRefreshLayout.isRefreshing()) {
						mPullToRefreshLayout.setRefreshing(false);
					}
					break;
				case HTTP_ERROR:
					// The spinner is cleared only if a request was running; the flag is then reset
					// either way so the next refresh or load can start.
					if (isConnectingFlag) {
						mPullToRefreshLayout.setRefreshing(false);
					}
					isConnectingFlag = false;
					break;
				case LOAD_MORE:
					addMoreData();
					break;
				case LOAD_MORE_SUCCESS:
					mFooterViewProgress.setVisibility(View.GONE);
					mFooterViewText.setEnabled(true);
					mFooterViewText.setText(R.string.pull_to_refresh_footer_label);
					isConnectingFlag = false;

					// 判断是否加载完数据，是隐藏footer，否显示
					if (isDataEnd) {
						mFooterViewLayout.setVisibility(View.GONE);
					} else {
						mFooterViewLayout.setVisibility(View.VISIBLE);
					}

					adapter.notifyDataSetChanged();
					break;

				case LOAD_MORE_ERROR:
					mFooterViewProgress.setVisibility(View.GONE);
					mFooterViewText.setEnabled(true);
					mFooterViewText.setText(R.string.pull_to_refresh_footer_label);
					isConnectingFlag = false;
					break;
				}

				super.handleMessage(msg);
			}

		};

		initView();
		// Posted after initView, because the GETDATA case uses the refresh layout that initView
		// looks up.
		handler.sendEmptyMessage(GETDATA);

	}

	private void initView() {
		noDataView = (TextView) findViewById(R.id.noDataView);
		// 添加“发起讨论”按钮事件
		addNewDiscussionBtn = (ImageView) findViewById(R.id.addNewBtn);
		addNewDiscussionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果未匿名登录或登录，将引导用户登录
				if (Util.checkAnony(RelatedDiscussionActivity.this, getIntent(), "立即登录，买车讨论畅所欲言", true)) {
					Intent intent = new Intent(RelatedDiscussionActivity.this,
							InitiateDiscussionActivity.class);
					intent.putExtra("defaultIds", series_id);
					startActivity(intent);
				}
			}
		});

		dataList = new ArrayList<RelatedDiscussionBaseBean.RelatedDiscussionBean>();
		adapter = new RelatedDiscussionAdapter(this);

		mPullToRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.relatedDiscussPullToRefreshLayout);
		mPullToRefreshLayout.setColorSchemeResources(R.color.orange_color);
		mPullToRefreshLayout.setOnRefreshListener(this);

		mListView = (ListView) findViewById(R.id.discussionListView);
		mFooterView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pull_to_refresh_footer, null);
		mFooterViewLayout = (RelativeLayout) mFooterView.findViewById(R.id.footer_layout);
		// The footer starts hidden; onScroll shows it whenever more data may exist.
		mFooterViewLayout.setVisibility(View.GONE);
		mFooterViewProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_refresh_progress);
		mFooterViewText = (TextView) mFooterView.findViewById(R.id.pull_to_refresh_text);
		mFooterViewText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isConnectingFlag) {
					handler.sendEmptyMessage(LOAD_MORE);
				}
			}
		});

		mListView.addFooterView(mFooterView);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// lastItemCount is the count of rows up to the last visible one; totalItemCount
			// includes the footer. E.g. first 0, 8 visible, total 8 gives 8 == 8, so a load starts
			// when scrolling stops.
			int lastItemCount = 0;
			int totalItemCount = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) { // 滑动窗口停止
					if (!isDataEnd) { // 如果没有到数据结尾
						if (lastItemCount == totalItemCount) { // 已经滚动到最后一个Item
							if (!isConnectingFlag) {
								handler.sendEmptyMessage(LOAD_MORE);
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Footer visibility is recomputed on every scroll callback, not only after a load.
				if (isDataEnd) {
					mFooterViewLayout.setVisibility(View.GONE);
				} else {
					mFooterViewLayout.setVisibility(View.VISIBLE);
				}
				// 获取最后一个Item的索引
				lastItemCount = firstVisibleItem + visibleItemCount;
				this.totalItemCount = totalItemCount;
			}

		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row reports id -1 and is skipped; with no header views, position
				// indexes dataList directly.
				if (id != -1) {
					Intent it = new Intent(RelatedDiscussionActivity.this,
							NewDiscussDetailActivity.class);
					it.putExtra("discussion_id", dataList.get(position).getId());
					startActivity(it);
				}
			}
		});

	}

	private void getDataFromServer(final int action_type) {
		isConnectingFlag = true;
		String url = ((GlobalVariable) getApplication()).getRelatedDiscussionAPI();

		// 拼接请求参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("series_id", series_id);
		params.put("limit", String.valueOf(limit));

		// Action 0 sends "0" to fetch from the start; action 1 sends the time of the last loaded
		// item as the cursor. With an empty list, lasttime is left out.
		if (action_type == 0) {
			// 传最后更新时间
			params.put("lasttime", "0");
		} else {
			if (dataList != null && !dataList.isEmpty()) {
				String lasttime = dataList.get(dataList.size() - 1).getTime();
				params.put("lasttime", lasttime);
			}
		}

		GsonRequest<RelatedDiscussionBaseBean> gosnRequest = new GsonRequest<RelatedDiscussionBaseBean>(
				this, Request.Method.POST, url, RelatedDiscussionBaseBean.class,
				new Response.Listener<RelatedDiscussionBaseBean>() {
					@Override
					public void onResponse(RelatedDiscussionBaseBean baseBean) {
						if (action_type == 0) {
							dataList = baseBean.getData();
							// A null or short first page means there is nothing more to page
							// through.
							if (dataList == null || dataList.size() < limit) {
								isDataEnd = true;
							} else {
								isDataEnd = false;
							}
						} else {
							List<RelatedDiscussionBaseBean.RelatedDiscussionBean> result = baseBean.getData();
							// An empty follow-up page ends paging without changing the list.
							if (result != null && result.size() > 0) {
								dataList.addAll(result);
								if (result.size() < limit) {
									isDataEnd = true;
								} else {
									isDataEnd = false;
								}
							} else {
								isDataEnd = true;
							}
						}

						// The result message is chosen by action type, so a refresh and a
						// load-more each reset their own UI.
						if (action_type == 0) {
							handler.sendEmptyMessage(INITVIEW);
						} else {
							handler.sendEmptyMessage(LOAD_MORE_SUCCESS);
						}
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						if (action_type == 0) {
							handler.sendEmptyMessage(HTTP_ERROR);
						} else {
							handler.sendEmptyMessage(LOAD_MORE_ERROR);
						}
						// Failures are also written to the log file through FileUtil, tagged with
						// LOGTAG.
						FileUtil.saveLog(LOGTAG + "getDataFromServer|onGsonErrorRespinse");
					}
				}, params);

		mQueue.add(gosnRequest);
	}

	/**
	 * 加载更多数据
	 */
	private void addMoreData() {
		// Checked again here because LOAD_MORE may already be queued when another request starts.
		if (!isConnectingFlag) {
			mFooterViewProgress.setVisibility(View.VISIBLE);
			mFooterViewText.setEnabled(false);
			// Disabling the footer text stops further taps until LOAD_MORE_SUCCESS or
			// LOAD_MORE_ERROR enables it again.
			mFooterViewText.setText(R.string.pull_to_refresh_footer_refreshing_label);

			getDataFromServer(1);
		}

	}

	@Override
	public void onRefresh() {
		// While another request is running, the pull gesture is cancelled by clearing the spinner
		// instead of starting a second request.
		if (!isConnectingFlag) {
			getDataFromServer(0);
		} else {
			if (mPullToRefreshLayout.isRefreshing()) {
				mPullToRefreshLayout.setRefreshing(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (customProgressDialog != null) {
			if (customProgressDialog.isShowing()) {
				customProgressDialog.dismiss();
			}
			customProgressDialog = null;
		}
	}
}
