/*
 * Loads a list of complaints from the server and opens a detail screen for the tapped one.
 * onCreate binds the list to an adapter that reads the shared dataList field, builds a Handler,
 * and then calls getDataFromServer. That method shows a progress dialog and queues a POST request.
 * The success callback replaces dataList and posts INITVIEW, and the error callback posts
 * HTTP_ERROR. The handler closes the dialog in both cases; for INITVIEW it also toggles the
 * empty-state text and refreshes the list, while each row loads its avatar asynchronously.
 */
package cn.com.telvotix.more;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.SubPageFragmentActivity;
import cn.com.telvotix.beans.BaseJsonBean;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.util.AsyncImageLoader;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.CustomProgressDialog;
import cn.com.telvotix.widget.RoundImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的投诉
 *
 */
public class MyReportActivity extends SubPageFragmentActivity {

	private static final String LOGTAG = "MyReportActivity:";
	/**
	 * Handler message codes: INITVIEW follows a successful load and HTTP_ERROR follows a failed
	 * one.
	 */
	private static final int INITVIEW = 1001;
	private static final int HTTP_ERROR = 1002;

	private CustomProgressDialog customProgressDialog = null;
	private ListView listView = null;
	private MyReportAdapter adapter = null;
	/**
	 * Shared by the adapter, the click listener and the response callback; onResponse replaces the
	 * whole list and substitutes an empty list for null, so it is not null after a load.
	 */
	private List<MyReportBaseBean.MyReportBean> dataList = null;
	private Handler handler = null;
	private LayoutInflater inflater = null;
	private TextView noDataView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_report);
		this.getActionBar().setTitle("我的投诉");
		noDataView = (TextView) this.findViewById(R.id.noDataView);

		inflater = LayoutInflater.from(this);

		listView = (ListView) this.findViewById(R.id.reportListView);
		dataList = new ArrayList<MyReportBaseBean.MyReportBean>();
		adapter = new MyReportAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(MyReportActivity.this, FeedbackDetilActivity.class);
				// The tapped position indexes dataList directly, and that entry's id is passed to
				// the detail screen under the key "feedbacks_id".
				it.putExtra("feedbacks_id", dataList.get(position).getId());
				MyReportActivity.this.startActivity(it);
			}
		});

		// Created on the main thread in onCreate, so it uses that thread's looper and all view
		// updates in handleMessage run on the UI thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case INITVIEW:
					dismissDialog();
					// For example, a response whose data is null becomes an empty list in
					// onResponse, so size is 0 and the "no data" text is shown.
					if (dataList != null && dataList.size() > 0) {
						noDataView.setVisibility(View.GONE);
					} else {
						noDataView.setVisibility(View.VISIBLE);
					}
					// Needed after dataList is swapped for a new list, so the adapter rereads
					// getCount and redraws its rows.
					adapter.notifyDataSetChanged();
					break;
				// On failure the list and the empty-state view stay as they were, and only the
				// dialog is closed.
				case HTTP_ERROR:
					dismissDialog();
					break;
				default:
					break;
				}
			}
		};

		// 从服务器获取数据
		getDataFromServer();
	}

	/**
	 * 从服务器端获取数据
	 */
	private void getDataFromServer() {
		// Opened before the request; both the success path and the error path close it through the
		// handler.
		showDialog();
		String url = ((GlobalVariable) getApplication()).getFeedBacksAPI();
		RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();

		// Passes null in the last slot, where NoticePushActivity passes its POST parameter map.
		GsonRequest<MyReportBaseBean> gosnRequest = new GsonRequest<MyReportBaseBean>(this, Request.Method.POST, url, MyReportBaseBean.class,
				new Response.Listener<MyReportBaseBean>() {

					@Override
					public void onResponse(MyReportBaseBean baseBean) {
						dataList = baseBean.getData();

						// Guards against a response with no data array, so the adapter and handler
						// always see a list.
						if (dataList == null) {
							dataList = new ArrayList<MyReportBaseBean.MyReportBean>();
						}

						handler.sendEmptyMessage(INITVIEW);
					}
				}, new GsonErrorListener(this) {

					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						handler.sendEmptyMessage(HTTP_ERROR);
						// Besides closing the dialog, the error is written to the log file with
						// this class's tag and the method name.
						FileUtil.saveLog(LOGTAG + "getDataFromServer|onGsonErrorRespinse");
					}
				}, null);
		mQueue.add(gosnRequest);
	}

	class MyReportAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 while there is no list, so the ListView draws no rows.
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return dataList != null ? dataList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (dataList != null && dataList.get(position) != null) {
				MyReportBaseBean.MyReportBean bean = dataList.get(position);
				// Builds each row from my_report_item and fills it from the bean at this position.
				convertView = inflater.inflate(R.layout.my_report_item, null);

				RoundImageView avatar = (RoundImageView) convertView.findViewById(R.id.avatarIv);
				// The avatar is filled later by the async loader callback; until then the view
				// keeps whatever the layout defines.
				loadImage(bean.getUser().getAvatar(), avatar);

				/* 显示星级会员 */
				ImageView vip_icon = (ImageView) convertView.findViewById(R.id.vip_icon);
				// The star-member icon is shown only when the user's is_star flag is true, and
				// hidden otherwise.
				if (bean.getUser().isIs_star()) {
					vip_icon.setVisibility(View.VISIBLE);
				} else {
					vip_icon.setVisibility(View.GONE);
				}

				TextView nameTv = (TextView) convertView.findViewById(R.id.nameTv);
				nameTv.setText(bean.getUser().getName());
				TextView timeTv = (TextView) convertView.findViewById(R.id.timeTv);
				timeTv.setText(bean.getCreated_at());
				TextView reportTv = (TextView) convertView.findViewById(R.id.reportTv);
				// Every row gets the same fixed label, whatever the bean contains.
				reportTv.setText("投诉");
				TextView statusTv = (TextView) convertView.findViewById(R.id.statusTv);
				statusTv.setText(bean.getStatus());
			}
			return convertView;
		}
	}

	/**
     *  加载头像
     */
	private void loadImage(String path, final ImageView imageView) {
		((GlobalVariable) getApplication()).getAsyncImageLoader().loadDrawable(path, this.getClass().getName(), new AsyncImageLoader.ImageCallback() {
            // Runs when the drawable is ready, then makes the view visible and sets the image.
            public void imageLoaded(Drawable imageDrawable) {
            	imageView.setVisibility(View.VISIBLE);
            	imageView.setImageDrawable(imageDrawable);
            }
        });
	}

	/**
	 * Gson target for the response: a data array whose MyReportBean entries each hold a nested
	 * ReportUserBean.
	 */
	class MyReportBaseBean extends BaseJsonBean {
		private List<MyReportBean> data;

		public List<MyReportBean> getData() {
			return data;
		}

		/**
		 * One complaint: its id (used for the detail screen), the submitting user, the creation
		 * time text and the status text shown in the row.
		 */
		class MyReportBean {
			private String id;
			private ReportUserBean user;
			private String created_at;
			private String status;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public ReportUserBean getUser() {
				return user;
			}

			public void setUser(ReportUserBean user) {
				this.user = user;
			}

			public String getCreated_at() {
				return created_at;
			}

			public void setCreated_at(String created_at) {
				this.created_at = created_at;
			}

			public String getStatus() {
				return status;
			}

			public void setStatus(String status) {
				this.status = status;
			}
		}

		/**
		 * The user shown on a row: name, avatar path and is_star flag.
		 */
		class ReportUserBean {
			private String id;
			private String name;
			private String avatar;
			private boolean is_star;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getAvatar() {
				return avatar;
			}

			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}

			public boolean isIs_star() {
				return is_star;
			}

			public void setIs_star(boolean is_star) {
				this.is_star = is_star;
			}
		}
	}

	/**
	 * 显示加载状态动画
	 */
	private void showDialog() {
		// Created on demand, because dismissDialog sets the field to null, so the next showDialog
		// after a dismiss builds a new dialog.
		if (customProgressDialog == null) {
			customProgressDialog = new CustomProgressDialog(this);
			customProgressDialog.setTouchAble(true);
		}

		customProgressDialog.show();
	}

	/**
	 * 取消加载状态动画
	 */
	private void dismissDialog() {
		if (customProgressDialog != null) {
			if (customProgressDialog.isShowing()) {
				customProgressDialog.dismiss();
			}

			// Dropping the reference lets showDialog create a fresh dialog next time.
			customProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers leaving the screen before any response arrives, when the dialog may still be
		// open.
		if (customProgressDialog != null) {
			if (customProgressDialog.isShowing())
				customProgressDialog.dismiss();
			customProgressDialog = null;
		}
	}
}
