/*
 * Shows a paged list of promotions in one of two modes, chosen by the "action" intent extra. Mode
 * 0 loads promotions for the app's current city and adds area and brand spinners that reload the
 * list. Mode 1 loads promotions for the "series_id" extra and may show a recommended list instead.
 * Each network call runs through Volley, and its listener posts a message code to one Handler,
 * which updates the adapter, footer and empty-state views on the main thread. The shared fields
 * isConnectingFlag, isDataEnd and currentPage keep one request in flight at a time and track where
 * the next page starts.
 */
package cn.com.telvotix.choosecar;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.DealerInfoBean;
import cn.com.telvotix.beans.FavorListBaseBean;
import cn.com.telvotix.beans.FavorListBean;
import cn.com.telvotix.beans.FavorListContentBean;
import cn.com.telvotix.beans.FavorListFromSeriesBaseBean;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.util.AsyncImageLoader;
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

/**
 * @ClassName: FavorListActivity
 * @Description: 全部优惠
 */
public class FavorListActivity extends BaseFragmentActivity {
    private static final String LOGTAG = "FavorListActivity:";
    /**
     * Each fetch method posts one of these codes back when its request finishes, and the handler
     * acts on it. Codes 1001 to 1009 serve the city and filter list of mode 0. GETDATA2 and
     * INITVIEW2 serve the series list of mode 1. The load-more codes are shared by both modes.
     */
    private static final int GETDATA = 1001;
    private static final int INITVIEW = 1002;
    private static final int HTTP_ERROR = 1003;
    private static final int LOAD_MORE = 1004;
    private static final int LOAD_MORE_SUCCESS = 1005;
    private static final int LOAD_MORE_ERROR = 1006;
    private static final int LOAD_BY_CONDITION = 1007;
    private static final int LOAD_BY_CONDITION_SUCCESS = 1008;
    private static final int LOAD_BY_CONDITION_ERROR = 1009;

    private static final int GETDATA2 = 1010;
    private static final int INITVIEW2 = 1011;

    private FavorListAdapter adapter;
    private TextView noDataView = null;
    /**
     * The list the adapter shows. The initial load and a filter reload replace this reference,
     * while load-more appends to it, so the handler passes it to the adapter again after every
     * change.
     */
    private ArrayList<FavorListContentBean> dataList = null;
    private ListView listView;
    private LinearLayout mFooterView = null;
    private RelativeLayout mFooterViewLayout = null;
    private ProgressBar mFooterViewProgress;
    private TextView mFooterViewText;
    private boolean isConnectingFlag = false;// 是否正在进行网络数据查询的标识
    private boolean isDataEnd = true;// 表示数据是否已结束
    private Handler handler = null;
    private LayoutInflater inflater = null;
    /**
     * Also the page-end test: a response with fewer than 30 items marks the data as ended.
     */
    private int limit = 30;// 点击加载更多后一次加载多少条信息
    /**
     * The next page to request. It grows only after a full page arrives, so a short or failed page
     * is not skipped.
     */
    private int currentPage = 1;// 默认加载第几页数据
    /**
     * Holds the region and brand lists from the first mode-0 response, which initSpinner reads to
     * fill the filter header.
     */
    private FavorListBaseBean.FavorListDataBean favorListDataBean;
    private FavorListFromSeriesBaseBean.FavorListFromSeriesDataBean favorListFromSeriesDataBean;
    private String region_id;
    private String series_id;
    private LinearLayout header_layout;
    private TextView spinner_erea_show;
    private TextView spinner_brand_show;
    private Spinner spinner_erea;
    private Spinner spinner_brand;
    private SpinnerAdapter ereaAdapter;
    private SpinnerAdapter brandAdapter;
    private ArrayList<FavorListBaseBean.RegionOrBrandBean> ereaDataList;
    private ArrayList<FavorListBaseBean.RegionOrBrandBean> brandDataList;
    /**
     * Each spinner fires one selection callback when it is first set up. These flags let that
     * first callback pass without starting a filter reload.
     */
    private boolean init_ereaSpinner = true;
    private boolean init_brandSpinner = true;
    private RelativeLayout brand_ll;
    private RelativeLayout erea_ll;
    private TextView other_favor_tv;
    private int action = 0;//0:find页面新加的， 1: car页面通过点击车型跳转来的
    private View space_v;

    /**
     * 创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app-wide city id is the default region for mode 0. It is sent only when it is
        // non-empty.
        region_id = ((GlobalVariable) getApplication()).getCity_id();
        series_id = getIntent().getStringExtra("series_id");
        action = getIntent().getIntExtra("action", 0);
        // Only the mode-0 layout has the filter header and spinners. In mode 1 those fields stay
        // null, so only mode-0 code paths may touch them.
        if (action == 0) {
            setContentView(R.layout.favor_list);
        } else {
            setContentView(R.layout.favor_list2);
        }

        setTitle("全部优惠");
        inflater = LayoutInflater.from(this);
        noDataView = (TextView) findViewById(R.id.noDataView);
        other_favor_tv = (TextView) findViewById(R.id.other_favor_tv);
        space_v = findViewById(R.id.space_v);
        listView = (ListView) findViewById(R.id.favor_list);
        dataList = new ArrayList<FavorListContentBean>();
        adapter = new FavorListAdapter();

        if (action == 0) {
            header_layout = (LinearLayout) findViewById(R.id.header_layout);
            spinner_erea_show = (TextView) findViewById(R.id.spinner_erea_show);
            spinner_brand_show = (TextView) findViewById(R.id.spinner_brand_show);
        }

        // The footer is inflated without a parent and starts hidden. onScroll shows it while
        // isDataEnd is false.
        mFooterView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pull_to_refresh_footer, null);
        mFooterViewLayout = (RelativeLayout) mFooterView.findViewById(R.id.footer_layout);
        if (action == 0) {
            // The footer background is set to match the list background of each layout.
            mFooterViewLayout.setBackgroundColor(getResources().getColor(R.color.layout_default_color));
        } else {
            mFooterViewLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }
        mFooterViewLayout.setVisibility(View.GONE);
        mFooterViewProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_refresh_progress);
        mFooterViewText = (TextView) mFooterView.findViewById(R.id.pull_to_refresh_text);
        mFooterViewText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the footer while a request is running does nothing, so the same page
                // cannot be requested twice.
                if (!isConnectingFlag) {
                    handler.sendEmptyMessage(LOAD_MORE);
                }
            }
        });
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(mFooterView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // These hold the last values seen by onScroll, so that onScrollStateChanged can tell
            // whether the end of the list is on screen.
            int lastItemCount = 0, totalItemCount = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // A new page is requested when scrolling stops with the last row visible. For
                    // example, with 30 rows plus the footer, totalItemCount is 31; if the first
                    // visible position is 20 and 11 rows are visible, lastItemCount is 31, which
                    // equals the total.
                    if (!isDataEnd && lastItemCount == totalItemCount) {
                        if (!isConnectingFlag) {
                            handler.sendEmptyMessage(LOAD_MORE);
                        }
                    }
                    if (lastItemCount == totalItemCount && !isDataEnd) {
                        if (!isConnectingFlag) {
                            handler.sendEmptyMessage(LOAD_MORE);
                        }
                    }
                }
            }

            @Override
            public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer visibility is updated from isDataEnd on every scroll event, so it
                // follows the latest page result.
                if (isDataEnd) {
                    mFooterViewLayout.setVisibility(View.GONE);
                } else {
                    mFooterViewLayout.setVisibility(View.VISIBLE);
                }
                lastItemCount = firstVisibleItem + visibleItemCount;
                this.totalItemCount = totalItemCount;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row reports id -1 from the wrapping header/footer adapter. Real rows
                // report their position through getItemId, so only real rows open a detail page.
                if (id != -1) {
                    if (action == 1) {//现在只给car页面跳转来的页面加上
                        ((GlobalVariable) getApplication()).umengEvent(FavorListActivity.this, "FINDERBENFIT_ITEM_CLICK");
                    }
                    DealerInfoBean bean = new DealerInfoBean();
                    // The list has no header views, so position indexes dataList directly.
                    // Integer.parseInt throws if the dealer id is not numeric.
                    bean.setId(Integer.parseInt(dataList.get(position).getDealer().getId()));
                    bean.setName(dataList.get(position).getDealer().getName());
                    bean.setAddress(dataList.get(position).getDealer().getAddress());
                    bean.setCategory(dataList.get(position).getDealer().getCategory());
                    bean.setTrust(dataList.get(position).getDealer().isTrust());
                    Intent it = new Intent(FavorListActivity.this, HomeWebView.class);
                    it.putExtra("dealer", bean);
                    it.putExtra("title", "优惠详情");
                    it.putExtra("url", dataList.get(position).getUrl());//传过去详情url
                    // The app-wide share setting goes to the detail page along with the dealer
                    // bean, title and promotion URL.
                    boolean flg = ((GlobalVariable) getApplication()).getShare_promotion();//是否分享传opinion公开的
                    it.putExtra("share_flg", flg);
                    FavorListActivity.this.startActivity(it);
                }
            }
        });

        // The Handler is created in onCreate, so it handles messages on the main thread. Every
        // view change and every reset of isConnectingFlag after a request happens here. It is
        // assigned before the first message is sent below.
        handler = new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case GETDATA:// 从服务器端加载数据
                        showLoadingView(true);
                        initDataFromServer();
                        break;
                    // Clearing isConnectingFlag here allows load-more requests again. The spinners
                    // are filled only after the first page, because the region and brand lists
                    // come in the same response.
                    case INITVIEW:// 初始化页面
                        dismissLoadingView();
                        isConnectingFlag = false;

                        adapter.setDataList(dataList);
                        adapter.notifyDataSetChanged();
                        // An empty first page shows the "no promotions" text in place of the list.
                        if (dataList != null && dataList.size() > 0) {
                            noDataView.setVisibility(View.GONE);
                        } else {
                            noDataView.setText("没有相关优惠");
                            noDataView.setVisibility(View.VISIBLE);
                        }

                        //初始话spinner
                        initSpinner();
                        break;
                    case INITVIEW2:// 初始化页面
                        dismissLoadingView();
                        isConnectingFlag = false;

                        adapter.setDataList(dataList);
                        adapter.notifyDataSetChanged();
                        // In recommend mode, noDataView and other_favor_tv are both shown. This
                        // appears to tell the user that the shown items are recommendations and
                        // not matches for the series.
                        if (!favorListFromSeriesDataBean.isIs_recommend()) {
                            //不是推荐的, 不用显示该title
                            noDataView.setVisibility(View.GONE);
                            other_favor_tv.setVisibility(View.GONE);
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                            other_favor_tv.setVisibility(View.VISIBLE);
                        }
                        // An empty list overrides the recommend check: noDataView and the spacer
                        // are shown, and the recommend heading is hidden.
                        if (dataList == null || dataList.isEmpty()) {
                            noDataView.setVisibility(View.VISIBLE);
                            other_favor_tv.setVisibility(View.GONE);
                            space_v.setVisibility(View.VISIBLE);
                        }

                        break;
                    // On an error the list and footer stay as they were. Only the loading view and
                    // the in-flight flag are cleared, so the user can try again.
                    case HTTP_ERROR:// 如果出现网络异常
                        dismissLoadingView();
                        isConnectingFlag = false;
                        break;
                    case LOAD_MORE: // 加载更多
                        addMoreData();
                        break;
                    // The adapter has already received the appended items in dataList. The footer
                    // returns to its idle label, and it is hidden if the last page has arrived.
                    case LOAD_MORE_SUCCESS:

                        adapter.setDataList(dataList);
                        adapter.notifyDataSetChanged();
                        isConnectingFlag = false;
                        mFooterViewProgress.setVisibility(View.GONE);
                        mFooterViewText.setEnabled(true);
                        mFooterViewText.setText(R.string.pull_to_refresh_footer_label);
                        if (isDataEnd) {
                            mFooterViewLayout.setVisibility(View.GONE);
                        } else {
                            mFooterViewLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    // A failed page leaves currentPage unchanged, so the next tap or scroll asks
                    // for the same page again.
                    case LOAD_MORE_ERROR: // 加载更多遇到异常
                        isConnectingFlag = false;
                        mFooterViewProgress.setVisibility(View.GONE);
                        mFooterViewText.setEnabled(true);
                        mFooterViewText.setText(R.string.pull_to_refresh_footer_label);
                        break;
                    // A filter reload replaces the whole list, so a full-screen loading view is
                    // shown and the footer is not used.
                    case LOAD_BY_CONDITION:
                        showLoadingView(true);
                        loadDataByConditionFromServer();
                        break;
                    case LOAD_BY_CONDITION_SUCCESS:
                        dismissLoadingView();
                        isConnectingFlag = false;

                        adapter.setDataList(dataList);
                        adapter.notifyDataSetChanged();
                        if (dataList != null && dataList.size() > 0) {
                            noDataView.setVisibility(View.GONE);
                        } else {
                            // An empty result after filtering uses a different message from the
                            // initial empty state, naming the chosen region and brand.
                            noDataView.setText("对不起，您选择的地区暂时还没有该品牌的优惠");
                            noDataView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case LOAD_BY_CONDITION_ERROR:
                        dismissLoadingView();
                        isConnectingFlag = false;
                        break;
                    case GETDATA2:// 从服务器端加载数据
                        showLoadingView(true);
                        initDataFromServer2();
                        break;
                }
            }
        };

        // Tapping the surrounding layout opens the matching spinner dropdown, so the whole header
        // cell works as the spinner's touch target.
        if (action == 0) {
            spinner_erea = (Spinner) findViewById(R.id.spinner_erea);
            erea_ll = (RelativeLayout) findViewById(R.id.erea_ll);
            erea_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinner_erea.performClick();
                }
            });

            spinner_brand = (Spinner) findViewById(R.id.spinner_brand);
            brand_ll = (RelativeLayout) findViewById(R.id.brand_ll);
            brand_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spinner_brand.performClick();
                }
            });

            spinner_erea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // After the first callback is let through, each area choice updates the label
                    // and reloads page 1 with the chosen region and the current brand.
                    if (!init_ereaSpinner) {
                        spinner_erea_show.setText(ereaDataList.get(position).getName());
                        handler.sendEmptyMessage(LOAD_BY_CONDITION);
                        ((GlobalVariable) getApplication()).umengEvent(FavorListActivity.this, "FILTER_AREA_CLICK");
                    } else {
                        init_ereaSpinner = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spinner_brand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Works the same way as the area spinner. A brand choice reloads page 1 with
                    // the current area selection.
                    if (!init_brandSpinner) {
                        spinner_brand_show.setText(brandDataList.get(position).getName());
                        handler.sendEmptyMessage(LOAD_BY_CONDITION);
                        ((GlobalVariable) getApplication()).umengEvent(FavorListActivity.this, "FILTER_BRAND_CLICK");
                    } else {
                        init_brandSpinner = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The adapters get empty lists up front, so the spinners can lay out before any data
            // arrives. initSpinner later replaces these lists.
            ereaDataList = new ArrayList<FavorListBaseBean.RegionOrBrandBean>();
            ereaAdapter = new SpinnerAdapter();
            ereaAdapter.setDataList(ereaDataList);
            spinner_erea.setAdapter(ereaAdapter);

            brandDataList = new ArrayList<FavorListBaseBean.RegionOrBrandBean>();
            brandAdapter = new SpinnerAdapter();
            brandAdapter.setDataList(brandDataList);
            spinner_brand.setAdapter(brandAdapter);
        }

        // Starts the first load. The handler runs it after onCreate returns, and the loading view
        // is shown first.
        if (action == 0) {
            handler.sendEmptyMessage(GETDATA);
        } else {
            handler.sendEmptyMessage(GETDATA2);
        }
    }

    /**
     * 初始化筛选项
     */
    private void initSpinner() {
        // Replaces the filter lists with those from the first response. A null response bean
        // leaves the header in its layout default state.
        if (favorListDataBean != null) {

            this.ereaDataList = favorListDataBean.getRegions();
            this.brandDataList = favorListDataBean.getBrands();

            // Both lists must be non-empty for the header to appear. When the header is hidden,
            // loadMoreDataFromServer falls back to region_id.
            if (ereaDataList != null && !ereaDataList.isEmpty() && brandDataList != null && !brandDataList.isEmpty()) {

                header_layout.setVisibility(View.VISIBLE);

                // Both labels show the first entry until the default region is found below.
                spinner_erea_show.setText(ereaDataList.get(0).getName());
                spinner_brand_show.setText(brandDataList.get(0).getName());

                ereaAdapter.setDataList(ereaDataList);
                ereaAdapter.notifyDataSetChanged();

                brandAdapter.setDataList(brandDataList);
                brandAdapter.notifyDataSetChanged();

                //根据默认地域来初始话头部地域的内容
                for (int i = 0; i < ereaDataList.size(); i++) {
                    if (ereaDataList.get(i).isDefault_show()) {
                        spinner_erea.setSelection(i);
                        spinner_erea_show.setText(ereaDataList.get(i).getName());
                        return;
                    }
                }
            } else {
                //不显示该头部
                header_layout.setVisibility(View.GONE);
            }
        }
    }

    /*
     * 友盟统计页面跳转
     */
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

    /**
     * @Title: initDataFromServer
     * @Description: 从服务器获取初始数据
     */
    private void initDataFromServer() {
        // Each fetch method sets this flag. While it is true, footer taps and scroll-end events
        // send nothing.
        isConnectingFlag = true;//设置正在加载中标志位
        String url = ((GlobalVariable) getApplication()).getPromotionsIndexAPI();// 设置url
        // params
        HashMap<String, String> params = new HashMap<String, String>();
        // No page parameter is sent, so this request covers the first page. After a full page,
        // currentPage becomes 2 for the next load-more.
        params.put("limit", String.valueOf(limit));
        if (region_id != null && !"".equals(region_id)) {
            params.put("region_id", region_id);
        }

        RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
        GsonRequest<FavorListBaseBean> gosnRequest = new GsonRequest<FavorListBaseBean>(this, Request.Method.POST, url, FavorListBaseBean.class, new Response.Listener<FavorListBaseBean>() {
            @Override
            public void onResponse(FavorListBaseBean response) {
                favorListDataBean = response.getData();
                // If the response has no data bean, dataList and isDataEnd keep their earlier
                // values. At startup these are an empty list and true, so the empty text is shown.
                if (favorListDataBean != null) {
                    dataList = favorListDataBean.getPromotions();
                    if (dataList == null) {
                        dataList = new ArrayList<FavorListContentBean>();
                    }
                    // 判断是否已是最后一页
                    if (dataList.size() < limit) {
                        isDataEnd = true;
                    } else {
                        isDataEnd = false;
                        currentPage++;
                    }
                }
                handler.sendEmptyMessage(INITVIEW);
            }
        }, new GsonErrorListener(this) {
            @Override
            public void onGsonErrorRespinse(VolleyError error) {
                handler.sendEmptyMessage(HTTP_ERROR);
                FileUtil.saveLog(LOGTAG + "initDataFromServer|onGsonErrorRespinse");
            }
        }, params);
        mQueue.add(gosnRequest);
    }

    /**
     * @Title: initDataFromServer2
     * @Description: 从服务器获取初始数据
     */
    private void initDataFromServer2() {
        isConnectingFlag = true;//设置正在加载中标志位
        String url = ((GlobalVariable) getApplication()).getGetListAPI();// 设置url
        // params
        HashMap<String, String> params = new HashMap<String, String>();
        // The series id comes straight from the intent, and the page starts at currentPage, which
        // is 1 on the first call.
        params.put("series_id", series_id);
        params.put("page", String.valueOf(currentPage));
        params.put("limit", String.valueOf(limit));

        RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
        GsonRequest<FavorListFromSeriesBaseBean> gosnRequest = new GsonRequest<FavorListFromSeriesBaseBean>(this, Request.Method.POST, url, FavorListFromSeriesBaseBean.class, new Response.Listener<FavorListFromSeriesBaseBean>() {
            @Override
            public void onResponse(FavorListFromSeriesBaseBean response) {
                favorListFromSeriesDataBean = response.getData();
                if (favorListFromSeriesDataBean == null) { // no data: an empty list
                    favorListFromSeriesDataBean = response.new FavorListFromSeriesDataBean();
                }
                // The server's recommend flag decides which of its two lists becomes the shown
                // list. INITVIEW2 reads the same flag again to show or hide the heading.
                if (favorListFromSeriesDataBean.isIs_recommend()) {//推荐车型列表
                    dataList = favorListFromSeriesDataBean.getRecommend_list();
                } else {//非推荐车型列表
                    dataList = favorListFromSeriesDataBean.getList();
                }
                if (dataList == null) {
                    dataList = new ArrayList<FavorListContentBean>();
                }
                // 判断是否已是最后一页
                if (dataList.size() < limit) {
                    isDataEnd = true;
                } else {
                    isDataEnd = false;
                    currentPage++;
                }
                // INITVIEW2 does not fill spinners, because the mode-1 layout has none.
                handler.sendEmptyMessage(INITVIEW2);
            }
        }, new GsonErrorListener(this) {
            @Override
            public void onGsonErrorRespinse(VolleyError error) {
                handler.sendEmptyMessage(HTTP_ERROR);
                FileUtil.saveLog(LOGTAG + "HTTP_ERROR|onGsonErrorRespinse");
            }
        }, params);
        mQueue.add(gosnRequest);
    }

    /**
     * @Title: loadMoreDataFromServer
     * @Description: 从服务器加载更多数据
     */
    private void loadMoreDataFromServer() {
        isConnectingFlag = true;// 设置正在加载中标志位
        String url = ((GlobalVariable) getApplication()).getPromotionsAllAPI();// 设置url
        // params
        HashMap<String, String> params = new HashMap<String, String>();
        // Asks for the page that currentPage points to, with the same page size as the first load.
        params.put("page", String.valueOf(currentPage));
        params.put("limit", String.valueOf(limit));
        // The selected spinner positions index into ereaDataList and brandDataList, which hold
        // them only while the filter header shows. Without it the city of the first page is kept.
        if (header_layout.getVisibility() == View.VISIBLE) {
            params.put("region_id", ereaDataList.get(spinner_erea.getSelectedItemPosition()).getId());
            params.put("brand_id", brandDataList.get(spinner_brand.getSelectedItemPosition()).getId());
        } else if (region_id != null && !"".equals(region_id)) {
            params.put("region_id", region_id);
        }

        RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
        GsonRequest<FavorListBean> gosnRequest = new GsonRequest<FavorListBean>(this, Request.Method.POST, url, FavorListBean.class, new Response.Listener<FavorListBean>() {
            @Override
            public void onResponse(FavorListBean response) {
                // A missing data bean is treated like an empty page.
                List<FavorListContentBean> result = response.getData() != null ? response.getData().getPromotions() : null;
                // Only a non-empty page is appended. An empty page marks the end without changing
                // currentPage. For example, 30 new items with currentPage 2 appends them and sets
                // the page to 3.
                if (result != null && !result.isEmpty()) {
                    dataList.addAll(result);
                    if (result.size() < limit) {
                        isDataEnd = true;
                    } else {
                        isDataEnd = false;
                        currentPage++;
                    }
                } else {
                    isDataEnd = true;
                }
                handler.sendEmptyMessage(LOAD_MORE_SUCCESS);
            }
        }, new GsonErrorListener(this) {
            @Override
            public void onGsonErrorRespinse(VolleyError error) {
                handler.sendEmptyMessage(LOAD_MORE_ERROR);
                FileUtil.saveLog(LOGTAG + "loadMoreDataFromServer|onGsonErrorRespinse");
            }
        }, params);
        mQueue.add(gosnRequest);
    }

    /**
     * @Title: loadMoreDataFromServer2
     * @Description: 从服务器加载更多数据
     */
    private void loadMoreDataFromServer2() {
        isConnectingFlag = true;// 设置正在加载中标志位
        String url = ((GlobalVariable) getApplication()).getGetListAPI();// 设置url
        // params
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("series_id", series_id);
        params.put("page", String.valueOf(currentPage));
        params.put("limit", String.valueOf(limit));

        RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
        GsonRequest<FavorListFromSeriesBaseBean> gosnRequest = new GsonRequest<FavorListFromSeriesBaseBean>(this, Request.Method.POST, url, FavorListFromSeriesBaseBean.class, new Response.Listener<FavorListFromSeriesBaseBean>() {
            @Override
            public void onResponse(FavorListFromSeriesBaseBean response) {
                favorListFromSeriesDataBean = response.getData();
                if (favorListFromSeriesDataBean == null) { // no data: an empty list
                    favorListFromSeriesDataBean = response.new FavorListFromSeriesDataBean();
                }
                // Uses the same recommend choice as the first series load. The recommend flag of
                // each new page decides which list is appended.
                List<FavorListContentBean> result = null;
                if (favorListFromSeriesDataBean.isIs_recommend()) {
                    result = favorListFromSeriesDataBean.getRecommend_list();
                } else {
                    result = favorListFromSeriesDataBean.getList();
                }
                if (result != null && !result.isEmpty()) {
                    dataList.addAll(result);
                    if (result.size() < limit) {
                        isDataEnd = true;
                    } else {
                        isDataEnd = false;
                        currentPage++;
                    }
                } else {
                    isDataEnd = true;
                }
                handler.sendEmptyMessage(LOAD_MORE_SUCCESS);
            }
        }, new GsonErrorListener(this) {
            @Override
            public void onGsonErrorRespinse(VolleyError error) {
                handler.sendEmptyMessage(LOAD_MORE_ERROR);
                FileUtil.saveLog(LOGTAG + "HTTP_ERROR|onGsonErrorRespinse");
            }
        }, params);
        mQueue.add(gosnRequest);
    }

    /**
     * 根据条件查询数据
     */
    private void loadDataByConditionFromServer() {
        isConnectingFlag = true;// 设置正在加载中标志位
        // A filter change restarts paging at page 1, so a later load-more continues from the
        // filtered first page.
        currentPage = 1;

        String url = ((GlobalVariable) getApplication()).getPromotionsAllAPI();// 设置url
        // params
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(currentPage));
        params.put("limit", String.valueOf(limit));
        // The selected positions index into ereaDataList and brandDataList. These lists are filled
        // only while the header is shown, and the spinners appear only then.
        params.put("region_id", ereaDataList.get(spinner_erea.getSelectedItemPosition()).getId());
        params.put("brand_id", brandDataList.get(spinner_brand.getSelectedItemPosition()).getId());

        RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
        GsonRequest<FavorListBean> gosnRequest = new GsonRequest<FavorListBean>(this, Request.Method.POST, url, FavorListBean.class, new Response.Listener<FavorListBean>() {
            @Override
            public void onResponse(FavorListBean response) {
                // The result replaces the list instead of adding to it, so items from the earlier
                // filter are dropped.
                dataList = response.getData() != null ? response.getData().getPromotions() : null;
                if (dataList == null) {
                    dataList = new ArrayList<FavorListContentBean>();
                }
                // 判断是否已是最后一页
                if (dataList.size() < limit) {
                    isDataEnd = true;
                } else {
                    isDataEnd = false;
                    currentPage++;
                }
                handler.sendEmptyMessage(LOAD_BY_CONDITION_SUCCESS);
            }
        }, new GsonErrorListener(this) {
            @Override
            public void onGsonErrorRespinse(VolleyError error) {
                handler.sendEmptyMessage(LOAD_BY_CONDITION_ERROR);
                FileUtil.saveLog(LOGTAG + "loadDataByConditionFromServer|onGsonErrorRespinse");
            }
        }, params);
        mQueue.add(gosnRequest);
    }

    /**
     * @Title: addMoreData
     * @Description: 加载更多数据
     */
    private void addMoreData() {
        // The footer text is disabled and the progress bar shown until LOAD_MORE_SUCCESS or
        // LOAD_MORE_ERROR restores them. The mode decides which endpoint is called.
        if (!isConnectingFlag) {
            mFooterViewProgress.setVisibility(View.VISIBLE);
            mFooterViewText.setEnabled(false);
            mFooterViewText.setText(R.string.pull_to_refresh_footer_refreshing_label);
            if (action == 0) {
                loadMoreDataFromServer();
            } else {
                loadMoreDataFromServer2();
            }
        }
    }

    /**
     * The adapter keeps a reference to the list it is given, and does not copy it. getView
     * inflates a new row on each call and does not reuse convertView.
     */
    class FavorListAdapter extends BaseAdapter {

        private ArrayList<FavorListContentBean> mDataList;

        public void setDataList(ArrayList<FavorListContentBean> dList) {
            this.mDataList = dList;
        }

        public ArrayList<FavorListContentBean> getDataList() {
            return this.mDataList;
        }

        @Override
        public int getCount() {
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mDataList != null ? mDataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Using the position as the id is what lets onItemClick tell real rows from the
            // footer's -1.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null entry gets no new row. The view passed in is returned as it is.
            if (mDataList != null && null != mDataList.get(position)) {
                FavorListContentBean bean = mDataList.get(position);

                convertView = inflater.inflate(R.layout.favor_list_item, null);
                ImageView car_logo_iv = (ImageView) convertView.findViewById(R.id.car_logo_iv);
                loadImage(bean.getImg_url(), car_logo_iv);
                TextView favor_name = (TextView) convertView.findViewById(R.id.favor_name);
                //" 满减送装潢"
                favor_name.setText(bean.getTitle());
                TextView time = (TextView) convertView.findViewById(R.id.time);
                // "时间:04月23日-12月30日"
                time.setText(bean.getExpire_str());
                TextView location = (TextView) convertView.findViewById(R.id.location);
                // "仅供佛山门店"
                location.setText(bean.getCity());
            }
            return convertView;
        }
    }

    /**
     * Backs both filter spinners. BaseAdapter's dropdown view defaults to getView, so the closed
     * spinner and its dropdown rows use the same layout.
     */
    class SpinnerAdapter extends BaseAdapter {
        private ArrayList<FavorListBaseBean.RegionOrBrandBean> dataList;

        public ArrayList<FavorListBaseBean.RegionOrBrandBean> getDataList() {
            return dataList;
        }

        /**
         * Stores the reference it is given. initSpinner swaps in the response lists that the
         * filter methods index with the selected positions.
         */
        public void setDataList(ArrayList<FavorListBaseBean.RegionOrBrandBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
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
            if (dataList != null && null != dataList.get(position)) {
                FavorListBaseBean.RegionOrBrandBean bean = dataList.get(position);
                convertView = inflater.inflate(R.layout.special_car_header_adapter, null);
                TextView content = (TextView) convertView.findViewById(R.id.content);
                content.setText(bean.getName());
            }
            return convertView;
        }

    }

    /**
     * @Title: loadImage
     * @Description: 异步加载图片
     * @param url
     * @param imageView
     */
    private void loadImage(final String url, final ImageView imageView) {
        ((GlobalVariable) getApplication()).getAsyncImageLoader().loadDrawable(url, getClass().getName(), new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Drawable imageDrawable) {
                // The image view is made visible only when a drawable arrives. The loader is keyed
                // by this class name.
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(imageDrawable);
            }
        });
    }
}
