/*
 * Shows a weather and life-index screen for one city: current conditions, today's high and low,
 * air quality, three suggestions and a three-day forecast. onCreate sets up a Handler and calls
 * getData, which shows a loading view. getData then POSTs the city id through the application's
 * Volley queue. The id comes from the launching Intent's "city_id" extra or, if that is empty,
 * from the application. A success stores the payload in mBean and posts INITVIEW, after which the
 * Handler hides the loading view and initView fills the fields and reveals main_layout. An error
 * only hides the loading view, so the content stays hidden.
 */
package cn.com.telvotix.choosecar;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.LifeIndexBaseBean;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.util.AsyncImageLoader;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 生活指数页面
 */
public class LifeIndexActivity extends BaseFragmentActivity {
    /**
     * Appended to temperatures, so a tmp of 25 is shown as "25°".
     */
    private static final String DEGREE = "\u00b0";

    private static final String LOGTAG = "LifeIndexActivity:";

    /**
     * The same string serves as both the Intent extra name read in getData and the request
     * parameter name.
     */
    public static final String KEY_CITY_ID = "city_id";

    // 初始化View
    private static final int INITVIEW = 1001;

    // http请求失败
    private static final int HTTP_ERROR = 1003;

    // 数据
    private LifeIndexBaseBean.LifeIndexBean mBean;
    private Handler handler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_index_layout);
        setTitle("生活指数");
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case INITVIEW:
                        dismissLoadingView();
                        initView();
                        break;
                    case HTTP_ERROR:
                        dismissLoadingView();
                        break;
                }
            }
        };
        getData();
    }

    private void initView() {
        // A null payload leaves main_layout hidden and fills no field.
        if (null != mBean) {
            setTVContent(R.id.text_tv, mBean.getText());
            setTVContent(R.id.now_tmp, mBean.getNow().getTmp() + DEGREE);
            setTVContent(R.id.now_cond, mBean.getNow().getCond().getTxt());
            // getDates() is read at indices 0 to 3, so it must hold at least four entries. Entry 0
            // feeds the to_* views and entries 1 to 3 feed the forecast rows.
            loadImage(mBean.getDates().get(0).getCond().getPic_d(), R.id.to_pic_d);
            loadImage(mBean.getDates().get(0).getCond().getPic_n(), R.id.to_pic_n);
            setTVContent(R.id.to_d_max, mBean.getDates().get(0).getTmp().getMax() + DEGREE);
            setTVContent(R.id.to_n_min, mBean.getDates().get(0).getTmp().getMin() + DEGREE);
            setTVContent(R.id.qlty_name, mBean.getQlty().getName());
            // The air-quality label gets a rounded background filled with the color string sent by
            // the server.
            resetSkinsImage(R.id.qlty_name, mBean.getQlty().getColor());
            setTVContent(R.id.now_wind, "风力：" + mBean.getNow().getWind().getSc());
            setTVContent(R.id.cw_brf, mBean.getSuggestion().getCw().getBrf());
            setTVContent(R.id.cw_txt, mBean.getSuggestion().getCw().getTxt());
            setTVContent(R.id.trav_brf, mBean.getSuggestion().getTrav().getBrf());
            setTVContent(R.id.trav_txt, mBean.getSuggestion().getTrav().getTxt());
            setTVContent(R.id.comf_brf, mBean.getSuggestion().getComf().getBrf());
            setTVContent(R.id.comf_txt, mBean.getSuggestion().getComf().getTxt());

            // 第1天预报
            setTVContent(R.id.date1_name, mBean.getDates().get(1).getName());
            loadImage(mBean.getDates().get(1).getCond().getPic_d(), R.id.date1_pic);
            // Forecast rows read "max/min°", so a max of 30 and a min of 21 give "30/21°".
            setTVContent(R.id.date1_tmp, mBean.getDates().get(1).getTmp().getMax() + "/"
                    + mBean.getDates().get(1).getTmp().getMin() + DEGREE);

            // 第2天预报
            setTVContent(R.id.date2_name, mBean.getDates().get(2).getName());
            loadImage(mBean.getDates().get(2).getCond().getPic_d(), R.id.date2_pic);
            setTVContent(R.id.date2_tmp, mBean.getDates().get(2).getTmp().getMax() + "/"
                    + mBean.getDates().get(2).getTmp().getMin() + DEGREE);

            // 第3天预报
            setTVContent(R.id.date3_name, mBean.getDates().get(3).getDate() + "日");
            loadImage(mBean.getDates().get(3).getCond().getPic_d(), R.id.date3_pic);
            setTVContent(R.id.date3_tmp, mBean.getDates().get(3).getTmp().getMax() + "/"
                    + mBean.getDates().get(3).getTmp().getMin() + DEGREE);

            // main_layout is made visible only after every field has been set, so partly filled
            // content is never shown.
            findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        showLoadingView(true);
        String cityId = getIntent().getStringExtra(KEY_CITY_ID);
        // An empty or null extra falls back to the application's current city id.
        if (StringUtils.isEmpty(cityId))
            cityId = ((GlobalVariable) getApplication()).getCity_id();
        String url = ((GlobalVariable) getApplication()).getLifeIndexAPI();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_CITY_ID, cityId);
        RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
        GsonRequest<LifeIndexBaseBean> gosnRequest = new GsonRequest<LifeIndexBaseBean>(this,
                Request.Method.POST, url, LifeIndexBaseBean.class,
                new Response.Listener<LifeIndexBaseBean>() {
                    @Override
                    public void onResponse(LifeIndexBaseBean baseBean) {
                        // mBean is replaced even when the payload is null, and initView's null
                        // check then skips the rendering.
                        mBean = baseBean.getData();
                        handler.sendEmptyMessage(INITVIEW);
                    }
                }, new GsonErrorListener(this) {
                    @Override
                    public void onGsonErrorRespinse(VolleyError error) {
                        FileUtil.saveLog(LOGTAG + "getData|onGsonErrorRespinse");
                        // Only the loading view is dismissed. initView never runs, so main_layout
                        // stays hidden.
                        handler.sendEmptyMessage(HTTP_ERROR);
                    }

                }, params);
        mQueue.add(gosnRequest);
    }

    private void loadImage(String url, int vid) {
        // The ImageView is looked up before loading starts and made visible only when the callback
        // delivers a drawable.
        final ImageView imageView = (ImageView) findViewById(vid);
        ((GlobalVariable) getApplication()).getAsyncImageLoader().loadDrawable(url,
                getClass().getName(), new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageDrawable(imageDrawable);
                    }
                });
    }

    private void setTVContent(int vid, String content) {
        TextView tv = (TextView) findViewById(vid);
        tv.setText(content);
    }

    @SuppressLint("NewApi")
    private void resetSkinsImage(int vid, String color) {
        // The corner radius is the value Util.dipTopx returns for 8.0 and the display density.
        int radius = Util.dipTopx(8.0f, getResources().getDisplayMetrics().density);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on a string it does not recognize.
        int col = Color.parseColor(color);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(col);
        gd.setCornerRadius(radius);
        // View.setBackground needs API level 16, and the NewApi annotation silences the lint check
        // on this call.
        findViewById(vid).setBackground(gd);
    }
}
