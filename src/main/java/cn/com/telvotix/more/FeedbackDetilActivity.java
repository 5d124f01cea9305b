/*
 * Shows one complaint in detail: the salesperson, the quoted car series, model and price, the
 * complaint text and time, and the handling reply with its time. onCreate reads the feedbacks_id
 * extra, shows a progress dialog and POSTs that id. On success the response's data is stored in a
 * field and message 0 tells the Handler to run initViews, which reads that field to fill every
 * view and reveals the hidden main container, so initViews must not run before data is set. Page
 * pause and resume, and taps on the hotline, are reported through the application object's
 * tracking methods.
 */
package cn.com.telvotix.more;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.SubPageFragmentActivity;
import cn.com.telvotix.beans.FeedbackDetilBean;
import cn.com.telvotix.beans.FeedbackDetilBean.FeedbackDetilDataBean;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.util.AsyncImageLoader;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.CustomProgressDialog;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 投诉详情
 * 
 * 
 */
public class FeedbackDetilActivity extends SubPageFragmentActivity {
    private Handler handler;
    private String report_id;

    /**
     * Null until the detail request succeeds; it is assigned from the response just before message
     * 0 is sent.
     */
    private FeedbackDetilDataBean data;

    private RelativeLayout fb_layout, series_layout;// 报告主容器
    private ImageView vip_icon;// 明星销售标识
    private ImageView avatar;// 头像
    private TextView name;// 名字
    private TextView info;// 销售信息
    private TextView series_name;// 车系名称
    private TextView model;// 车款
    private TextView price;// 报价
    private TextView reason_info;// 投诉理由
    private TextView reason_time;// 时间
    private TextView result_info;// 处理结果
    private TextView result_time;// 处理时间
    private TextView hotline_tel;// 客服热线
    private CustomProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_detil);
        this.setTitle("投诉详情");
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(true);
        progressDialog = new CustomProgressDialog(FeedbackDetilActivity.this);

        // The same key names the request parameter in getData; a missing extra leaves report_id
        // null.
        report_id = getIntent().getStringExtra("feedbacks_id");

        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    // Message 0 is the only case handled; views are bound here rather than in
                    // onCreate because all of them read data.
                    initViews();
                    break;
                }
            }
        };
        progressDialog.show();
        getData();
    }

    private void getData() {
        String url = ((GlobalVariable) getApplication()).getFeedbacksDetilAPI();
        // Writes the endpoint URL to the app's log file through FileUtil before the request is
        // built.
        FileUtil.saveLog(url);
        Map<String, String> map = new HashMap<String, String>();
        map.put("feedbacks_id", report_id);
        RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
        GsonRequest<FeedbackDetilBean> gsonRequest = new GsonRequest<FeedbackDetilBean>(FeedbackDetilActivity.this, Method.POST, url,
                FeedbackDetilBean.class, new Response.Listener<FeedbackDetilBean>() {

                    @Override
                    public void onResponse(FeedbackDetilBean bean) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The dialog is closed first, then data is stored before the message is
                        // sent, so initViews sees the loaded value.
                        data = bean.getData();
                        handler.sendEmptyMessage(0);
                    }
                }, new GsonErrorListener(FeedbackDetilActivity.this) {

                    @Override
                    public void onGsonErrorRespinse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                }, map);
        mQueue.add(gsonRequest);
    }

    private void initViews() {
        fb_layout = (RelativeLayout) findViewById(R.id.fb_layout);
        // fb_layout is revealed only here, so the main content appears only after a successful
        // load.
        fb_layout.setVisibility(View.VISIBLE);

        vip_icon = (ImageView) findViewById(R.id.vip_icon);
        // The star marker is set both ways from the salesperson's is_star flag.
        if (data.getSales().isIs_star()) {
            vip_icon.setVisibility(View.VISIBLE);
        } else {
            vip_icon.setVisibility(View.GONE);
        }
        avatar = (ImageView) findViewById(R.id.avator);
        loadImage(data.getSales().getAvatar(), avatar);
        name = (TextView) findViewById(R.id.name);
        name.setText(data.getSales().getName());
        info = (TextView) findViewById(R.id.info);
        // Distance is compared as text: exactly "0.0" drops the distance part, e.g. "0.0" gives
        // "city category", while "3.2" gives "city category 距离3.2km".
        if ("0.0".equals(data.getSales().getDealer().getDistance())) {
            info.setText(data.getSales().getDealer().getCity_name() + " " + data.getSales().getDealer().getCategory());
        } else {
            info.setText(data.getSales().getDealer().getCity_name() + " " + data.getSales().getDealer().getCategory() + " 距离"
                    + data.getSales().getDealer().getDistance() + "km");
        }
        series_name = (TextView) findViewById(R.id.series_name);
        series_name.setText(data.getReply_price().getSeries().getName());
        series_layout = (RelativeLayout) findViewById(R.id.series);
        model = (TextView) findViewById(R.id.model);
        model.setText(data.getReply_price().getModel().getName());
        price = (TextView) findViewById(R.id.price);
        price.setText(data.getReply_price().getPrice());
        reason_info = (TextView) findViewById(R.id.reason_info);
        reason_info.setText(data.getContent());
        reason_time = (TextView) findViewById(R.id.reason_time);
        reason_time.setText(data.getCreated_at());
        result_info = (TextView) findViewById(R.id.result_info);
        result_info.setText(data.getReply().getContent());
        result_time = (TextView) findViewById(R.id.result_time);
        result_time.setText(data.getReply().getCreated_at());
        hotline_tel = (TextView) findViewById(R.id.hotline_tel);
        hotline_tel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 拨打客服电话
                ((GlobalVariable) getApplication()).umengEvent(FeedbackDetilActivity.this, "SERVICE_CALL_CLICK");
                // ACTION_CALL starts the call directly instead of opening the dialer; dashes are
                // removed from the resource number first, as in FeedbackActivity.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + getString(R.string.topka_tel_num).replace("-", "")));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void loadImage(String url, final ImageView imageView) {
        AsyncImageLoader asyncImageLoader = ((GlobalVariable) getApplication()).getAsyncImageLoader();
        asyncImageLoader.loadDrawable(url, getClass().getName(), new AsyncImageLoader.ImageCallback() {
            public void imageLoaded(Drawable imageDrawable) {
                // Unlike the coupon adapter, this callback sets only the drawable and leaves the
                // view's visibility unchanged.
                imageView.setImageDrawable(imageDrawable);
            }
        });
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

    @Override
    protected void onPause() {
        ((GlobalVariable) getApplication()).umengOnPause(this);
        // The tracking pause call runs before super.onPause, and onResume likewise makes its
        // tracking call before super.onResume.
        super.onPause();
    }

    @Override
    protected void onResume() {
        ((GlobalVariable) getApplication()).umengOnResume(this);
        super.onResume();
    }
}
