/*
 * Shows a dealer's detail screen: the dealer passed in the intent under "dealer" supplies the name
 * and id, then one POST to the sales-list API fills the description, trust badge and two tabs. The
 * network callbacks report back only through handler messages: INITVIEW builds the tabs and then
 * hides the progress dialog, while HTTP_ERROR only hides it. listBean and salesList are written by
 * the response and read later by initData, the map menu item and getSalesList. The progress dialog
 * is created on demand by showDialog and dropped by dismissDialog or onDestroy.
 */
package cn.com.telvotix.choosecar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.SubPageFragmentActivity;
import cn.com.telvotix.beans.DealerInfoBean;
import cn.com.telvotix.beans.DealerSalesBaseBean;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.CustomProgressDialog;
import cn.com.telvotix.widget.FragmentTabPager;
import cn.com.telvotix.widget.viewpageindicator.UnderlinePageIndicator;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 4S店详情页
 */
public class DealerMainActivity extends SubPageFragmentActivity {
    private FragmentTabPager mFragmentTabPager;
    private RadioGroup tabsView;
    private TextView dealerNameTv;
    private TextView desTv;
    private ImageView trust_icon;
    
    private CustomProgressDialog customProgressDialog = null;
    private DealerInfoBean dealerInfoBean = null;
    private DealerSalesBaseBean.DealerSalesListBean listBean = null;
    /**
     * Stays null until a response carrying data arrives; whether it is null later decides which
     * map event is reported and the isHaveSalesFlg passed to the second tab.
     */
    private ArrayList<DealerSalesBaseBean.DealerSalesBean> salesList;
    public ArrayList<DealerSalesBaseBean.DealerSalesBean> getSalesList() {
        return salesList;
    }

    // 数据加载完毕
    private static final int INITVIEW = 1001;
    /**
     * Sent both for Volley errors and for responses whose data is null; it only closes the
     * progress dialog, so the tabs are never built.
     */
    private static final int HTTP_ERROR = 1002;

    private static final String LOGTAG = "DealerMainActivity:";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dealer_main);
        
        // 统计4s店展开次数
        ((GlobalVariable) getApplication()).umengEvent(this, "DEALER_OPEN");

        getActionBar().setTitle(" ");

        // The dealer bean must be present: its name is shown at once, and its id is sent with the
        // request and passed to both tabs and the map screen.
        dealerInfoBean = (DealerInfoBean) getIntent().getSerializableExtra("dealer");

        trust_icon = (ImageView) findViewById(R.id.trust_icon);
        dealerNameTv = (TextView) findViewById(R.id.dealerNameTv);
        desTv = (TextView) findViewById(R.id.desTv);

        dealerNameTv.setText(dealerInfoBean.getName());

        // The handler is assigned before getDataFromServer so that the response and error
        // callbacks, which post to it, never find it null.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case INITVIEW:
                    // initData runs before the dialog is dismissed, so the tabs are in place when
                    // the dialog goes away.
                    initData();
                    dismissDialog();
                    break;
                case HTTP_ERROR:
                    dismissDialog();
                    break;
                }
            }
        };

        getDataFromServer();
    }

    private Handler handler;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.add(1, 2, 0, "查看地图");
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 2:
            // salesList is non-null only after a response with data, so the reported event tells
            // whether the sales data had loaded when the map was opened.
            if(salesList != null){
                ((GlobalVariable) getApplication()).umengEvent(this, "STORE_SALER_MAP");// 统计4s店销售接待列表详情页的4s店地图点击量 
            }else{
                ((GlobalVariable) getApplication()).umengEvent(this, "STORE_MAP");// 统计4s店销售接待列表详情页的4s店地图点击量 
            }
            Intent it = new Intent(this, MapViewActivity.class);
            it.putExtra("dealer_id", String.valueOf(dealerInfoBean.getId()));
            startActivity(it);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 获取详情页数据
     */
    private void getDataFromServer() {
        // The dialog opened here is closed only by a handler message or by onDestroy.
        showDialog();
        String url = ((GlobalVariable) getApplication()).getSalesListAPI();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dealer_id", String.valueOf(dealerInfoBean.getId()));

        RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
        GsonRequest<DealerSalesBaseBean> gosnRequest = new GsonRequest<DealerSalesBaseBean>(this, Request.Method.POST, url,
            DealerSalesBaseBean.class, new Response.Listener<DealerSalesBaseBean>() {
                @Override
                public void onResponse(DealerSalesBaseBean baseBean) {
                    listBean = baseBean.getData();
                    if (listBean != null) {
                        salesList = listBean.getSales();
                    }
                    // A response without data is handled like an error: initData needs listBean.
                    handler.sendEmptyMessage(listBean != null ? INITVIEW : HTTP_ERROR);
                }
            }, new GsonErrorListener(this) {
                @Override
                public void onGsonErrorRespinse(VolleyError error) {
                    // Logs the failure under LOGTAG, then lets the handler close the dialog; no
                    // retry is made here.
                    FileUtil.saveLog(LOGTAG+"getDataFromServer|onGsonErrorRespinse");
                    handler.sendEmptyMessage(HTTP_ERROR);
                }
            }, params);
        mQueue.add(gosnRequest);

    }

    // listBean不能为空
    @SuppressWarnings("deprecation")
    private void initData() {
        // This guard always passes on the INITVIEW path, because that message is sent only when
        // listBean is non-null; the tab arguments below dereference listBean without a check.
        if (listBean != null) {
            String des = listBean.getBrand_name() + " " + dealerInfoBean.getCategory();
            // The distance suffix is added only for a non-empty value other than "0.0". For brand
            // "X", category "Y" and distance "3.2" the text becomes "X Y 距离3.2km", while "0.0"
            // leaves just "X Y".
            if (listBean.getDistance() != null && !"".equals(listBean.getDistance()) && !"0.0".equals(listBean.getDistance())) {
                des += " 距离" + listBean.getDistance() + "km";
            }
            desTv.setText(des);
            if (listBean.isTrust()) { // 信任信息
                trust_icon.setVisibility(View.VISIBLE);
            } else {
                trust_icon.setVisibility(View.GONE);
            }
        }

        ViewPager vp = (ViewPager) findViewById(R.id.dealer_viewpager);
        tabsView = (RadioGroup) findViewById(R.id.tabsview);
        
        UnderlinePageIndicator indicator = (UnderlinePageIndicator) findViewById(R.id.dealer_indicator);
        indicator.setSelectedColor(getResources().getColor(R.color.orange_color));

        // Tabs are added in order, so the sales list is the first page and the maintenance page
        // the second.
        mFragmentTabPager = new FragmentTabPager(this, vp, tabsView, indicator);

        Bundle salesArgs = new Bundle();
        salesArgs.putString("2", "Tab 1");
        salesArgs.putString("dealer_id", String.valueOf(dealerInfoBean.getId()));
        salesArgs.putInt("apply_cnt", listBean.getApply_cnt());// 总共已有
        salesArgs.putBoolean("can_apply", listBean.isCan_apply());// 是否能选购
        mFragmentTabPager.addTab(SalesListFragment.class, salesArgs);

        Bundle maintainArgs = new Bundle();
        maintainArgs.putString("2", "Tab 2");
        maintainArgs.putString("tel_num", listBean.getPhone());
        maintainArgs.putString("dealer_id", String.valueOf(dealerInfoBean.getId()));
        // The flag is the string "1" or "0"; DueMaintainFragment compares it with "1" to choose
        // the event it reports.
        if(salesList != null){
            maintainArgs.putString("isHaveSalesFlg", "1");
        }else{
            maintainArgs.putString("isHaveSalesFlg", "0");
        }
        mFragmentTabPager.addTab(DueMaintainFragment.class, maintainArgs);

        // 滑动菜单忽略指示器和ViewPager的触摸
        getSlidingMenu().addIgnoredView(indicator);
        getSlidingMenu().addIgnoredView(vp);
    }

    private void showDialog() {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this);
            customProgressDialog.setTouchAble(true);
        }
        customProgressDialog.show();
    }

    /**
     * Clearing the reference makes the next showDialog build a fresh dialog, and a second call
     * does nothing.
     */
    private void dismissDialog() {
        if (customProgressDialog != null) {
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            customProgressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still open when the activity is destroyed, for example when
        // it closes before the request answers.
        if (customProgressDialog != null) {
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            customProgressDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((GlobalVariable) getApplication()).umengOnPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((GlobalVariable) getApplication()).umengOnResume(this);
    }
}
