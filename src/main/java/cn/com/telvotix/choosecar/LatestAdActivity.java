/*
 * Shows a pull-to-refresh list of ad entries loaded from the server, where tapping a row opens a
 * web view with that entry's details. onCreate wires up the views and the adapter, then posts
 * GETDATA to the Handler, which starts the spinner and calls getDataFromServer. That method sets
 * isConnectingFlag and queues a POST on the application's Volley queue. The success or error
 * callback posts INITVIEW or HTTP_ERROR back to the Handler, which clears the flag and stops the
 * spinner. For INITVIEW it also refreshes the adapter and shows or hides the no-data text. The
 * adapter reads the dataList field directly, so a response shows up once notifyDataSetChanged
 * runs.
 */
package cn.com.telvotix.choosecar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.AdBeans;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.HomeWebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 最新活动页面
 */
public class LatestAdActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {
    // 日志标签
    private static final String TAG = "LatestAdActivity";
    // 初始化View
    private static final int INITVIEW = 1002;
    // 获取数据
    private static final int GETDATA = 1001;
    // http请求失败
    private static final int HTTP_ERROR = 1003;
    // 判断是否正在从服务器获取数据
    private boolean isConnectingFlag = false;
    // ListView
    private ListView listView = null;
    // ListView适配器
    private LatestAdAdapter adapter = null;
    // 数据列表
    private List<AdBeans.AdBean> dataList = null;
    // 没有数据显示文本
    private TextView noDataView = null;
    // Handler
    private Handler handler = null;
    // 刷新
    private SwipeRefreshLayout mRefreshLayout = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.latest_ad_list);
        setTitle("最新活动");

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRefreshLayout.setColorSchemeResources(R.color.orange_color);
        mRefreshLayout.setOnRefreshListener(this);

        noDataView = (TextView) findViewById(R.id.noDataView);
        listView = (ListView) findViewById(R.id.orderListView);

        // The list exists before the adapter is attached, so the first layout pass sees an empty
        // list and not a failed request.
        dataList = new ArrayList<AdBeans.AdBean>();
        adapter = new LatestAdAdapter();
        listView.setAdapter(adapter);

        // The network callbacks only post message codes here, so every change to the views and to
        // isConnectingFlag happens in this one switch.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case GETDATA:
                        mRefreshLayout.setRefreshing(true);
                        getDataFromServer();
                        break;
                    case INITVIEW:
                        adapter.notifyDataSetChanged();
                        isConnectingFlag = false;
                        // An empty list, including the empty list that onResponse puts in place of
                        // a null payload, shows the no-data text instead of rows.
                        if (dataList != null && dataList.size() > 0) {
                            noDataView.setVisibility(View.GONE);
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        break;
                    case HTTP_ERROR:
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        // Clearing the flag lets the next pull-to-refresh send a new request.
                        // dataList is left as it was, so rows from the last successful load stay
                        // on screen.
                        isConnectingFlag = false;
                        break;
                }
            }
        };

        // The first load goes through the Handler instead of a direct call so that the spinner is
        // turned on before the request starts. A gesture-started refresh already has its spinner
        // showing.
        handler.sendEmptyMessage(GETDATA);

    }

    @Override
    // 友盟统计
    protected void onPause() {
        ((GlobalVariable) getApplication()).umengOnPause(this);
        super.onPause();
    }

    @Override
    // 友盟统计
    protected void onResume() {
        ((GlobalVariable) getApplication()).umengOnResume(this);
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // A refresh gesture made while a request is in flight sends nothing new and just stops its
        // own spinner. The pending request's reply still updates the list when it arrives.
        if (!isConnectingFlag) {
            getDataFromServer();
        } else {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
        }
    }

    /*
     * 从服务器获取数据
     */
    private void getDataFromServer() {
        // Only the INITVIEW and HTTP_ERROR cases reset this flag, so refreshes stay blocked until
        // one of the callbacks has posted back.
        isConnectingFlag = true;
        String umengChannel = ((GlobalVariable) getApplication()).getUmengChannel();
        String url = ((GlobalVariable) getApplication()).getAdAPI();
        // The size is sent as "width,height" in pixels. For example, a 1080 px screen width and a
        // 150 px banner_height dimension give "1080,150".
        String size = ((GlobalVariable) getApplication()).getScreenWidth() + ","
                + getResources().getDimensionPixelSize(R.dimen.banner_height);

        Map<String, String> parameter = new HashMap<String, String>();
        // A null or blank channel falls back to "android", so the app_from parameter is always
        // sent with a value.
        if (StringUtils.isBlank(umengChannel)) {
            umengChannel = "android";
        }
        parameter.put("app_from", umengChannel);
        parameter.put("size", size);
        RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
        GsonRequest<AdBeans> gosnRequest = new GsonRequest<AdBeans>(this, Request.Method.POST, url,
                AdBeans.class, new Response.Listener<AdBeans>() {

                    @Override
                    public void onResponse(AdBeans baseBean) {
                        // The list is replaced, not merged, so each refresh shows only the entries
                        // from the latest response.
                        dataList = baseBean.getData();
                        if (dataList == null) {
                            dataList = new ArrayList<AdBeans.AdBean>();
                        }
                        handler.sendEmptyMessage(INITVIEW);
                    }
                }, new GsonErrorListener(this) {

                    @Override
                    public void onGsonErrorRespinse(VolleyError error) {
                        handler.sendEmptyMessage(HTTP_ERROR);
                        FileUtil.saveLog(TAG + "getDataFromServer|onGsonErrorRespinse");
                    }
                }, parameter);
        mQueue.add(gosnRequest);
    }

    // 适配器
    private class LatestAdAdapter extends BaseAdapter {
        public int getCount() {
            // A null list is treated as empty, giving zero rows.
            return dataList != null ? dataList.size() : 0;
        }

        public Object getItem(int position) {
            return dataList != null ? dataList.get(position) : null;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (dataList != null && dataList.get(position) != null) {
                final AdBeans.AdBean bean = dataList.get(position);
                // A new row is inflated on each call. The click listener captures this position's
                // bean, so a tap acts on the entry that row shows.
                convertView = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.latest_ad_list_item, null);
                TextView title = (TextView) convertView.findViewById(R.id.tv_title);
                title.setText(bean.getTitle());

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Entries not flagged need_login open directly. Flagged entries open only
                        // when Util.checkAnony returns true.
                        if (!bean.isNeed_login() || Util.checkAnony(LatestAdActivity.this, null)) {
                            // An entry with a blank URL does nothing when tapped, whatever its
                            // login flag.
                            if (StringUtils.isNotBlank(bean.getUrl())) {
                                Intent it = new Intent(LatestAdActivity.this, HomeWebView.class);
                                // The extras pass the entry's link, image, title, content and
                                // share flag to HomeWebView under these keys.
                                it.putExtra("url", bean.getUrl());
                                it.putExtra("img_url", bean.getImg_url());
                                it.putExtra("title", bean.getTitle());
                                it.putExtra("content", bean.getContent());
                                it.putExtra("share_flg", bean.isNeed_share());
                                LatestAdActivity.this.startActivity(it);
                            }
                        }
                    }
                });
            }
            return convertView;
        }
    }
}
