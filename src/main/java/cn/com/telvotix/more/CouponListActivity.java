/*
 * Shows the user's gift coupons fetched from a server list endpoint. onCreate builds a Handler,
 * wires the list and adapter, shows a progress dialog and sends a POST through the app-wide Volley
 * queue. On success the response items are appended to the shared data list, and message 0 makes
 * the Handler hide the dialog and switch between the list and an empty-state text. The adapter
 * holds the same list object as this activity, so notifyDataSetChanged is enough to show new
 * items. Tapping a row opens that coupon's URL in an in-app web page.
 */
package cn.com.telvotix.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.SubPageFragmentActivity;
import cn.com.telvotix.beans.GiftsListBean;
import cn.com.telvotix.beans.GiftsListBean.GiftsListDataBean;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.CustomProgressDialog;
import cn.com.telvotix.widget.HomeWebView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠券列表
 * 
 * 
 */
public class CouponListActivity extends SubPageFragmentActivity {
    private Handler handler;
    private ListView list;
    private CouponListAdapter adapter;
    /**
     * Created once and never reassigned; the adapter keeps a reference to this exact list, so
     * updates must change it in place rather than assign a new list.
     */
    private List<GiftsListDataBean> data = new ArrayList<GiftsListDataBean>();
    private CustomProgressDialog progressDialog;
    private TextView noData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_list);
        progressDialog = new CustomProgressDialog(CouponListActivity.this);
        setTitle("我的礼券");
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(true);

        // Message 0 is the only case handled. It closes the progress dialog, then shows the list
        // and refreshes the adapter if data has any items (for example 3 coupons), or shows the
        // noData text when the list is still empty.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (data.size() > 0) {
                        noData.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        noData.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    }
                    break;
                }

            }
        };

        // init must run before getData, because the Handler uses list, adapter and noData, which
        // init assigns. The dialog is shown before the request so that both callbacks have
        // something to dismiss.
        init();
        progressDialog.show();
        getData();
    }

    private void init() {
        list = (ListView) findViewById(R.id.list);
        adapter = new CouponListAdapter(CouponListActivity.this, data);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(CouponListActivity.this, HomeWebView.class);
                // position indexes straight into data, which matches the rows on screen because
                // the adapter renders the same list.
                it.putExtra("url", data.get(position).getUrl());
                it.putExtra("share_flg", false);
                it.putExtra("title", "礼券详情");
                startActivity(it);
            }
        });
        // noData only needs to be found before message 0 arrives, so finding it after the list
        // setup is enough.
        noData = (TextView) findViewById(R.id.noDataTV);
    }

    private void getData() {
        // The endpoint URL and the request queue come from the application object; the parameter
        // map stays empty, so the POST carries no form fields.
        String url = ((GlobalVariable) getApplication()).getGetGiftsListAPI();
        Map<String, String> map = new HashMap<String, String>();
        RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
        GsonRequest<GiftsListBean> gsonRequest = new GsonRequest<GiftsListBean>(CouponListActivity.this, Method.POST, url,
                GiftsListBean.class, new Response.Listener<GiftsListBean>() {

                    @Override
                    public void onResponse(GiftsListBean response) {
                        // Items are appended, not replaced, so data grows by whatever this
                        // response returns; getData is called once per onCreate.
                        data.addAll(response.getData());
                        handler.sendEmptyMessage(0);
                    }
                }, new GsonErrorListener(CouponListActivity.this) {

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
        // The dialog is dismissed if it is still showing when the activity is destroyed; the
        // reference is cleared only in that case.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
