/*
 * Shows one bargaining solution in detail, either to the buyer (type 1) or to the seller (type 2),
 * and offers the actions that fit the solution's current status. onCreate reads the ids from the
 * launching intent, wires every button to onClick and posts GET_DATA to mHandler. The handler
 * shows the loading view and calls getData, which posts to the solution-detail API and stores the
 * reply in mBean. It then posts INITVIEW, whose initView call resets the widgets and fills them
 * for the status code and viewer kind. Cancel and accept go through confirm dialogs to their own
 * requests; both refetch and send local broadcasts so other order screens refresh.
 */
package cn.com.telvotix.bargain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.BargainOrderNewDataBean;
import cn.com.telvotix.beans.BaseJsonBean;
import cn.com.telvotix.beans.SolutionDataBaseBean;
import cn.com.telvotix.choosecar.MapViewActivity;
import cn.com.telvotix.more.FeedbackDetilActivity;
import cn.com.telvotix.util.AsyncImageLoader;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Acts as the single click listener for all nine tappable views that onCreate registers, and
 * dispatches on the view id in onClick.
 */
public class SolutionDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * The app's request queue, fetched in onCreate.
     */
    private RequestQueue mQueue = null;
    /**
     * Message codes for mHandler. INITVIEW rebuilds the page from mBean. GET_DATA shows the
     * loading view and refetches. Both the network callback and the countdown ticks go through
     * these codes instead of calling the methods directly.
     */
    private static final int INITVIEW = 1000; //初始化页面
    private static final int GET_DATA = 1001; //获取数据
    /**
     * Null until the first successful response; each later fetch replaces it. initView leaves the
     * page untouched while it is null.
     */
    private SolutionDataBaseBean.SolutionDataBean mBean = null;
    private Handler mHandler = null;
    private LocalBroadcastManager lbm;
    /**
     * Countdown deadline in whole seconds on the elapsedRealtime clock. It is written when the
     * status is 1, 9 or 16 and read by that status's tick listener on every tick.
     */
    private long time = 0;

    private String order_id;
    private Chronometer tv_countdown;
    /**
     * Read from the "type" extra, with 1 as the default when the extra is absent. It chooses the
     * request parameters and the edit screen's id; initView chooses its layout from
     * mBean.getType() instead.
     */
    private int type = 1;         //1作为买家进入   2作为卖家进入
    /**
     * Each dialog is built on its first show and kept in its field, so later shows reuse the same
     * AlertDialog.
     */
    private AlertDialog cancelDialog = null;
    private AlertDialog cancelFailDialog = null;
    private AlertDialog acceptDialog = null;
    /**
     * Only one of these two ids is filled from the intent, depending on type; the other stays "".
     * The new-solution button can overwrite them with ids taken from the status data.
     */
    private String demand_id = "";
    private String solution_id = "";

    /**
     * Request code for the edit screen. onActivityResult finishes this activity when that screen
     * returns RESULT_OK.
     */
    private static final int REQUEST_CODE_EDIT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.solution_detail_layout);
        setTitle(" ");
        // Local broadcast manager from the application object, used by submitCancelOrder and
        // refreshBargainOrder.
        lbm = ((GlobalVariable) getApplication()).getLbm();
        type = getIntent().getIntExtra("type", 1);
        order_id = getIntent().getStringExtra("order_id");
        if( type == 1) {
            demand_id = getIntent().getStringExtra("demand_id");
        }else{
            solution_id = getIntent().getStringExtra("solution_id");
        }
        // Only the buyer gets a fixed title here; for type 2 the title is set in initView from the
        // fake sales name once data arrives.
        if (type == 1) {
            setTitle("我的方案");
        }
        mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
        // Created on the main thread in onCreate, so its messages run on the main looper, the same
        // thread that touches the views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case INITVIEW:
                        initView();
                        break;
                    case GET_DATA:
                        showLoadingView(true);
                        getData();
                        break;
                }
            }
        };
        // The countdown view is shared by statuses 1, 9 and 16; resetViews stops and hides it
        // before each rebuild.
        tv_countdown = (Chronometer) getView(R.id.tv_countdown);

        // All of these ids are dispatched in onClick. Most of them act on mBean, which is set only
        // after the first response arrives.
        getView(R.id.call_phone_layout).setOnClickListener(this);
        getView(R.id.map_guide_btn).setOnClickListener(this);
        getView(R.id.order_status_frozen).setOnClickListener(this);
        getView(R.id.pay_btn).setOnClickListener(this);
        getView(R.id.accept_btn).setOnClickListener(this);
        getView(R.id.modify_btn).setOnClickListener(this);
        getView(R.id.new_solution_btn).setOnClickListener(this);
        getView(R.id.report_btn).setOnClickListener(this);
        getView(R.id.cancel_btn).setOnClickListener(this);

        // The first load is queued, not called directly, so showLoadingView and the request run
        // after onCreate has returned.
        mHandler.sendEmptyMessage(GET_DATA);
    }

    /**
     * Builds the detail request from the intent-derived fields. who_type is "buyer" or "sales",
     * and the buyer sends demand_id while the seller sends solution_id. The request is posted
     * through the shared queue.
     */
    private void getData() {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("order_id", order_id);
        if( type == 1 ){
            parameter.put("who_type", "buyer");
        }else{
            parameter.put("who_type", "sales");
        }
        if( type == 1 ){
            parameter.put("demand_id", demand_id);
        }else{
            parameter.put("solution_id", solution_id);
        }
        // The success listener stores the payload and defers rendering to mHandler through
        // INITVIEW, then dismisses the loading view. On error only the loading view is dismissed,
        // so the page keeps whatever it showed before.
        GsonRequest<SolutionDataBaseBean> gsonRequest = new GsonRequest<SolutionDataBaseBean>(this, Request.Method.POST, ((GlobalVariable) getApplication()).getSolutionDetailAPI(), SolutionDataBaseBean.class, new Response.Listener<SolutionDataBaseBean>() {
            @Override
            public void onResponse(SolutionDataBaseBean response) {
                mBean = response.getData();
                mHandler.sendEmptyMessage(INITVIEW);
                dismissLoadingView();
            }
        }, new GsonErrorListener(this) {
            @Override
            public void onGsonErrorRespinse(VolleyError error) {
                dismissLoadingView();
            }
        }, parameter);
        mQueue.add(gsonRequest);
    }

    /**
     * 重置各控件的状态信息，以及当前显示状态
     */
    private void resetViews() {
        // Stopping the chronometer keeps an old tick listener from firing while the page is
        // rebuilt; a later status case may install a new listener and start it again.
        tv_countdown.stop();
        tv_countdown.setVisibility(View.GONE);
        // main_ll stays hidden until initView has filled every row and shows it at the end.
        hide(R.id.main_ll);
        hide(R.id.order_status_lock);
        hide(R.id.order_status_frozen);
        getTv(R.id.bid_price).setTextColor(getResources().getColor(R.color.orange_color));
        getTv(R.id.price_unit).setTextColor(getResources().getColor(R.color.orange_color));
        hide(R.id.deal_icon);
        hide(R.id.sales_info_ll);
        hide(R.id.bottom_ll);
        hide(R.id.time_tip_ll);
        hide(R.id.time_out_tip);
        hide(R.id.bottom_btn_ll);
        hide(R.id.accept_btn);
        setTv(R.id.accept_btn, "接受此方案");
        // The accept button starts disabled with its default label. Only statuses 9 and 16 enable
        // it, and the other cases that show it keep it disabled.
        getTv(R.id.accept_btn).setEnabled(false);
        hide(R.id.modify_btn);
        hide(R.id.pay_btn);
        hide(R.id.solution_invalid_ll);
        setTv(R.id.invalid_lable,"此方案已失效");
        hide(R.id.new_solution_btn);
        hide(R.id.new_solution_arrow);
        hide(R.id.cancel_btn_layout);
    }

    /**
     * 初始化页面信息
     */
    private void initView() {
        if (mBean != null) {
            // This title test uses the activity's own type field, not mBean.getType() as the rest
            // of the method does.
            if (type == 2) {
                setTitle(mBean.getSales_fake_name() + "的方案");
            }
            /*初始化页面控件初始状态*/
            resetViews();
            setTv(R.id.model_name,mBean.getModel().getSeries_name() + " " + mBean.getModel().getModel_name());
            setTv(R.id.car_price,"指导价：" + mBean.getModel().getGuide_price() + "元");
            setTv(R.id.city_name, "购车城市：" + mBean.getBargain_demand().getCity_name());
            setTv(R.id.license_city_name,"上牌城市：" + mBean.getBargain_demand().getLicense_city_name());
            // The salesperson card appears only for statuses 3, 4, 6, 10, 12 and 14; for every
            // other code it stays hidden from resetViews.
            switch( mBean.getStatus().getStatus() ) {
                case 3:
                case 4:
                case 6:
                case 10:
                case 12:
                case 14:
                    /*如果是车款已提或者方案处于冻结状态，那么卖家需要显示出来*/
                    loadImage(mBean.getSales().getAvatar(), (ImageView) getView(R.id.sale_avatar));
                    if( mBean.getSales().isIs_star() ){
                        show(R.id.sale_vip);
                    }else{
                        hide(R.id.sale_vip);
                    }
                    getTv(R.id.sale_name).setText(mBean.getSales().getName());
                    getTv(R.id.company_name).setText(mBean.getSales().getDealer().getCategory() + " " + mBean.getSales().getDealer().getName());
                    show(R.id.sales_info_ll);
                    break;
            }
            // Price block. The buyer view always shows the buyer's demanded price. The seller view
            // always ends with the sales solution's price, whatever label the status picked.
            if( mBean.getType() == 1 ){
                /*如果是买家查看*/
                if( mBean.getStatus().getStatus() == 6 ) {
                    setTv(R.id.from_who,"最终成交价：");
                    setTv(R.id.bid_price,formatPrice(mBean.getBuyer_demand().getPrice()));
                    getTv(R.id.bid_price).setTextColor(getResources().getColor(R.color.gray_color3));
                    getTv(R.id.price_unit).setTextColor(getResources().getColor(R.color.gray_color3));
                    getTv(R.id.deal_icon).setBackgroundResource(R.drawable.icon_getcar);
                    show(R.id.deal_icon);
                }else if(  mBean.getStatus().getStatus() == 3 ){
                    setTv(R.id.from_who,"最终成交价：");
                    setTv(R.id.bid_price,formatPrice(mBean.getBuyer_demand().getPrice()));
                    getTv(R.id.deal_icon).setBackgroundResource(R.drawable.icon_deal);
                    show(R.id.deal_icon);
                }else {
                    setTv(R.id.from_who,"我的出价：");
                    setTv(R.id.bid_price,formatPrice(mBean.getBuyer_demand().getPrice()));
                }

            }else{
                /*如果是卖家查看*/
                if( mBean.getStatus().getStatus() == 10 ){
                    setTv(R.id.from_who,"最终成交价：");
                    getTv(R.id.deal_icon).setBackgroundResource(R.drawable.icon_deal);
                    show(R.id.deal_icon);
                }else if( mBean.getStatus().getStatus() == 14){
                    setTv(R.id.from_who,"最终成交价：");
                    getTv(R.id.bid_price).setTextColor(getResources().getColor(R.color.gray_color3));
                    getTv(R.id.price_unit).setTextColor(getResources().getColor(R.color.gray_color3));
                    getTv(R.id.deal_icon).setBackgroundResource(R.drawable.icon_getcar);
                    show(R.id.deal_icon);
                } else {
                    setTv(R.id.from_who,mBean.getSales_fake_name() + "的出价：");
                }
                setTv(R.id.bid_price,formatPrice(mBean.getSales_solution().getPrice()));
            }

            /*初始化页面按钮显示状态*/
            if( mBean.getType() == 1 ) {
                /*买家查看*/
                switch (mBean.getStatus().getStatus()) {
                    // Status 1 starts a pay-within countdown. Status 9 and status 16 use the same
                    // countdown code with different tip text, as the cases below show.
                    case 1:
                        /*待付款*/
                        time = mBean.getStatus().getSeconds() + SystemClock.elapsedRealtime() / 1000;
                        setTv(R.id.tv_countdown_tip, "内支付");
                        setTv(R.id.pay_btn, "支付保证金，发送砍价方案");
                        // The server sends the seconds left; time turns them into a deadline on
                        // the SystemClock.elapsedRealtime() clock in seconds. Remaining seconds =
                        // time - elapsedRealtime()/1000. For example, 120 seconds sent at
                        // elapsedRealtime() = 4,880,000 ms give time = 5000.
                        tv_countdown.setText(Util.conversionSecToTime(time - SystemClock.elapsedRealtime() / 1000));
                        // Each tick recomputes the time left from the clock instead of counting
                        // down a stored value. With time = 5000, a tick at 5,000,400 ms shows 0,
                        // and a tick at 5,001,000 ms gives -1, which stops and hides the
                        // chronometer and queues GET_DATA so the expired status is fetched again.
                        tv_countdown.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                            @Override
                            public void onChronometerTick(Chronometer chronometer) {
                                long secondsLeft = time - SystemClock.elapsedRealtime() / 1000;
                                if (secondsLeft < 0) {
                                    tv_countdown.stop();
                                    chronometer.setVisibility(View.GONE);
                                    mHandler.sendEmptyMessage(GET_DATA);
                                } else {
                                    chronometer.setText(Util.conversionSecToTime(secondsLeft));
                                }
                            }
                        });
                        // The countdown starts only with at least one whole second left. If the
                        // deadline has already passed when the page is drawn, the chronometer
                        // stays hidden and unstarted, so no tick triggers a refetch.
                        if (time - SystemClock.elapsedRealtime() / 1000 > 0) {
                            tv_countdown.start();
                            tv_countdown.setVisibility(View.VISIBLE);
                        } else {
                            tv_countdown.setVisibility(View.GONE);
                        }
                        show(R.id.time_tip_ll);
                        show(R.id.bottom_btn_ll);
                        show(R.id.pay_btn);
                        show(R.id.bottom_ll);
                        break;
                    // The only action here is modify_btn; onClick sends it to the edit screen with
                    // demand_id.
                    case 2:
                        /*正在获取销售方案*/
                        setTv(R.id.time_out_tip,"如长时间无人响应，建议您调整出价");
                        setTv(R.id.modify_btn,"调整出价");
                        show(R.id.time_out_tip);
                        show(R.id.modify_btn);
                        show(R.id.bottom_btn_ll);
                        show(R.id.bottom_ll);
                        break;
                    case 3:
                        /*车款锁定*/
                        show(R.id.cancel_btn_layout);
                        setTv(R.id.time_out_tip,"请在" + mBean.getStatus().getTaken_surplus_time() +"前到店提车，过期将自动扣款");
                        setTv(R.id.pay_btn,"使用保证金抵扣车款");
                        show(R.id.time_out_tip);
                        show(R.id.pay_btn);
                        show(R.id.bottom_btn_ll);
                        show(R.id.bottom_ll);
                        break;
                    case 4:
                        /*车款被异常*/
                        show(R.id.order_status_frozen);
                        break;
                    case 5:
                        /*方案已失效*/
                        show(R.id.solution_invalid_ll);
                        show(R.id.bottom_ll);
                        break;
                    // Nothing beyond the price block is shown: no bottom bar or buttons.
                    case 6:
                        /*交易成功*/
                        break;
                    // The button shows the adjust-price label but stays disabled, so it only
                    // informs; onClick would ignore it anyway, because accept acts only on 9 and
                    // 16.
                    case 7:
                        setTv(R.id.accept_btn,"调整出价");
                        getView(R.id.accept_btn).setEnabled(false);
                        show(R.id.accept_btn);
                        show(R.id.bottom_btn_ll);
                        show(R.id.bottom_ll);
                        break;
                    case 8:
                        /*重发方案*/
                        if ( mBean.getStatus().getDemand_id() != null && StringUtils.isNotEmpty(mBean.getStatus().getDemand_id())) {
                            setTv(R.id.invalid_lable, "此方案已失效，");
                            show(R.id.new_solution_btn);
                            show(R.id.new_solution_arrow);
                        }
                        show(R.id.solution_invalid_ll);
                        show(R.id.bottom_ll);
                        break;
                }
            }else{
                /*销售查看*/
                switch (mBean.getStatus().getStatus()) {
                    // Seller side, awaiting the seller's response: the countdown runs as in status
                    // 1, and both counter-offer and accept are active. Accept opens the first
                    // confirm layout.
                    case 9:
                        time = mBean.getStatus().getSeconds() + SystemClock.elapsedRealtime() / 1000;
                        tv_countdown.setText(Util.conversionSecToTime(time - SystemClock.elapsedRealtime() / 1000));
                        tv_countdown.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                            @Override
                            public void onChronometerTick(Chronometer chronometer) {
                                long secondsLeft = time - SystemClock.elapsedRealtime() / 1000;
                                if (secondsLeft < 0) {
                                    tv_countdown.stop();
                                    chronometer.setVisibility(View.GONE);
                                    mHandler.sendEmptyMessage(GET_DATA);
                                } else {
                                    chronometer.setText(Util.conversionSecToTime(secondsLeft));
                                }
                            }
                        });
                        if (time - SystemClock.elapsedRealtime() / 1000 > 0) {
                            tv_countdown.start();
                            tv_countdown.setVisibility(View.VISIBLE);
                        } else {
                            tv_countdown.setVisibility(View.GONE);
                        }
                        setTv(R.id.tv_countdown_tip,"内对该方案作出回应");
                        show(R.id.time_tip_ll);
                        setTv(R.id.modify_btn,"我要还价");
                        show(R.id.modify_btn);
                        // Enabled here so the tap reaches onClick, which for status 9 opens the
                        // accept dialog and then calls submitAccept.
                        show(R.id.accept_btn);
                        getView(R.id.accept_btn).setEnabled(true);
                        show(R.id.bottom_btn_ll);
                        show(R.id.bottom_ll);
                        break;
                    case 10:
                        /*待提车*/
                        show(R.id.cancel_btn_layout);
                        setTv(R.id.time_out_tip,"请在" + mBean.getStatus().getTaken_surplus_time() +"前到店提车，过期将自动扣款");
                        setTv(R.id.pay_btn,"使用保证金抵扣车款");
                        show(R.id.time_out_tip);
                        show(R.id.pay_btn);
                        show(R.id.bottom_btn_ll);
                        show(R.id.bottom_ll);
                        break;
                    // The button is shown with a label only; it keeps the disabled state set by
                    // resetViews.
                    case 11:
                        /*车款让售*/
                        setTv(R.id.accept_btn,"我已接受其他销售的方案");
                        show(R.id.accept_btn);
                        show(R.id.bottom_btn_ll);
                        show(R.id.bottom_ll);
                        break;
                    case 12:
                        /*车款异常*/
                        show(R.id.order_status_frozen);
                        break;
                    case 13:
                        /*方案失效*/
                        show(R.id.solution_invalid_ll);
                        show(R.id.bottom_ll);
                        break;
                    case 14:
                        /*交易成功*/
                        break;
                    // The seller sees a lock banner and a disabled button; the tip text says the
                    // lock lifts if the other side does not answer.
                    case 15:
                        /*方案被锁*/
                        show(R.id.order_status_lock);
                        setTv(R.id.time_out_tip,"如果销售在24小时内未回应，则该方案将自动解锁");
                        show(R.id.time_out_tip);
                        setTv(R.id.accept_btn, "您已锁定该方案");
                        getView(R.id.accept_btn).setEnabled(false);
                        show(R.id.accept_btn);
                        show(R.id.bottom_btn_ll);
                        show(R.id.bottom_ll);
                        break;
                    // Like status 9, but the counter-offer button is disabled, so accept is the
                    // only active action. onClick opens the second confirm layout for this status.
                    case 16:
                        time = mBean.getStatus().getSeconds() + SystemClock.elapsedRealtime() / 1000;
                        tv_countdown.setText(Util.conversionSecToTime(time - SystemClock.elapsedRealtime() / 1000));
                        tv_countdown.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                            @Override
                            public void onChronometerTick(Chronometer chronometer) {
                                long secondsLeft = time - SystemClock.elapsedRealtime() / 1000;
                                if (secondsLeft < 0) {
                                    tv_countdown.stop();
                                    chronometer.setVisibility(View.GONE);
                                    mHandler.sendEmptyMessage(GET_DATA);
                                } else {
                                    chronometer.setText(Util.conversionSecToTime(secondsLeft));
                                }
                            }
                        });
                        if (time - SystemClock.elapsedRealtime() / 1000 > 0) {
                            tv_countdown.start();
                            tv_countdown.setVisibility(View.VISIBLE);
                        } else {
                            tv_countdown.setVisibility(View.GONE);
                        }
                        setTv(R.id.tv_countdown_tip,"内对该方案作出回应");
                        show(R.id.time_tip_ll);
                        setTv(R.id.modify_btn,"我要还价");
                        // resetViews never re-enables modify_btn, so after a rebuild this disabled
                        // state carries over to any later status that shows it.
                        getView(R.id.modify_btn).setEnabled(false);
                        show(R.id.modify_btn);
                        show(R.id.accept_btn);
                        getView(R.id.accept_btn).setEnabled(true);
                        show(R.id.bottom_btn_ll);
                        show(R.id.bottom_ll);
                        break;
                    case 17:
                        /*买家重发方案*/
                        if (mBean.getStatus().getSolution_id() != null && StringUtils.isNotEmpty(mBean.getStatus().getSolution_id())) {
                            setTv(R.id.invalid_lable, "此方案已失效，");
                            show(R.id.new_solution_btn);
                            show(R.id.new_solution_arrow);
                        }
                        show(R.id.solution_invalid_ll);
                        show(R.id.bottom_ll);
                        break;
                    // Same display as status 13. Any status code not listed in the switch that
                    // applies leaves all the buttons hidden.
                    case 18:
                        show(R.id.solution_invalid_ll);
                        show(R.id.bottom_ll);
                        break;
                }
            }


            // Comparison rows. The buyer view shows the buyer's own demand. The seller view shows
            // the solution's value, and when it differs from the buyer's demand the row turns pink
            // and the buyer's value appears struck through beside it. A null solution value counts
            // as matching.
            if( mBean.getType() == 1 ){
                /*展示颜色*/
                setTv(R.id.outer_color,mBean.getBuyer_demand().getOuter_color_name());
            } else {
                setTv(R.id.outer_color, mBean.getSales_solution().getOuter_color_name());
                // String rows compare with equals on the solution value. For example, solution
                // "White" and demand "Black" give a pink row with "Black" struck through; solution
                // "White" and demand "White" give a white row with the buyer text hidden.
                if( mBean.getSales_solution().getOuter_color_name() == null || mBean.getSales_solution().getOuter_color_name().equals(mBean.getBuyer_demand().getOuter_color_name())){
                    getTv(R.id.outer_color_lable).setBackgroundColor(getResources().getColor(R.color.gray_color9));
                    getView(R.id.outer_color_ll).setBackgroundColor(getResources().getColor(R.color.white));
                    getTv(R.id.outer_color_buyer).setVisibility(View.GONE);
                }else{
                    getTv(R.id.outer_color_lable).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    getView(R.id.outer_color_ll).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    getTv(R.id.outer_color_buyer).setText(mBean.getBuyer_demand().getOuter_color_name());
                    getTv(R.id.outer_color_buyer).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    getTv(R.id.outer_color_buyer).setVisibility(View.VISIBLE);
                }
            }

            if ( mBean.getType() == 1) {
                /*展示颜色*/
                setTv(R.id.inner_color,mBean.getBuyer_demand().getInner_color_name());
            } else {
                setTv(R.id.inner_color, mBean.getSales_solution().getInner_color_name());
                if( mBean.getSales_solution().getInner_color_name() == null || mBean.getSales_solution().getInner_color_name().equals(mBean.getBuyer_demand().getInner_color_name())){
                    getTv(R.id.inner_color_lable).setBackgroundColor(getResources().getColor(R.color.gray_color9));
                    getView(R.id.inner_color_ll).setBackgroundColor(getResources().getColor(R.color.white));
                    getTv(R.id.inner_color_buyer).setVisibility(View.GONE);
                }else{
                    getTv(R.id.inner_color_lable).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    getView(R.id.inner_color_ll).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    getTv(R.id.inner_color_buyer).setText(mBean.getBuyer_demand().getInner_color_name());
                    getTv(R.id.inner_color_buyer).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    getTv(R.id.inner_color_buyer).setVisibility(View.VISIBLE);
                }
            }

            if ( mBean.getType() == 1) {
                /*展示贷款*/
                if( mBean.getBuyer_demand().isIs_loan() ){
                    setTv(R.id.loan,"需要");
                }else{
                    setTv(R.id.loan,"不需要");
                }
            } else {
                if( mBean.getSales_solution().isIs_loan() ){
                    setTv(R.id.loan,"需要");
                }else{
                    setTv(R.id.loan,"不需要");
                }
                // The condition is true exactly when both flags are equal, either both false or
                // both true. Only a mismatch highlights the row and shows the buyer's choice
                // struck through.
                if( (mBean.getSales_solution().isIs_loan() == false && mBean.getBuyer_demand().isIs_loan() == false ) || (mBean.getSales_solution().isIs_loan() && mBean.getBuyer_demand().isIs_loan()) ){
                    getTv(R.id.loan_lable).setBackgroundColor(getResources().getColor(R.color.gray_color9));
                    getView(R.id.loan_ll).setBackgroundColor(getResources().getColor(R.color.white));
                    getTv(R.id.loan_buyer).setVisibility(View.GONE);
                }else{
                    getTv(R.id.loan_lable).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    getView(R.id.loan_ll).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    // The struck-through text is the buyer's flag turned into the same labels as
                    // the main value.
                    if (mBean.getBuyer_demand().isIs_loan()) {
                        setTv(R.id.loan_buyer, "需要");
                    } else {
                        setTv(R.id.loan_buyer, "不需要");
                    }
                    getTv(R.id.loan_buyer).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    getTv(R.id.loan_buyer).setVisibility(View.VISIBLE);

                }
            }

            if ( mBean.getType() == 1) {
                /*展示车辆置换*/
                if( mBean.getBuyer_demand().isIs_replace() ){
                    setTv(R.id.replace,"是");
                }else{
                    setTv(R.id.replace,"否");
                }
            } else {
                if( mBean.getSales_solution().isIs_replace()  ){
                    setTv(R.id.replace,"是");
                }else{
                    setTv(R.id.replace,"否");
                }
                if (( mBean.getSales_solution().isIs_replace() == false && mBean.getBuyer_demand().isIs_replace() == false ) || ( mBean.getSales_solution().isIs_replace() && mBean.getBuyer_demand().isIs_replace()) ){
                    getTv(R.id.replace_lable).setBackgroundColor(getResources().getColor(R.color.gray_color9));
                    getView(R.id.replace_ll).setBackgroundColor(getResources().getColor(R.color.white));
                    getTv(R.id.replace_buyer).setVisibility(View.GONE);
                }else{
                    getTv(R.id.replace_lable).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    getView(R.id.replace_ll).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    if (mBean.getBuyer_demand().isIs_replace()) {
                        setTv(R.id.replace_buyer, "是");
                    } else {
                        setTv(R.id.replace_buyer, "否");
                    }
                    getTv(R.id.replace_buyer).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    getTv(R.id.replace_buyer).setVisibility(View.VISIBLE);

                }
            }

            if ( mBean.getType() == 1) {
                /*展示保险*/
                if( mBean.getBuyer_demand().isIs_insurance() ){
                    setTv(R.id.insurance,"店内购买");
                }else{
                    setTv(R.id.insurance,"自行购买");
                }
            } else {
                if( mBean.getSales_solution().isIs_insurance()  ){
                    setTv(R.id.insurance,"店内购买");
                }else{
                    setTv(R.id.insurance,"自行购买");
                }
                if (( mBean.getSales_solution().isIs_insurance() == false && mBean.getBuyer_demand().isIs_insurance() == false ) || ( mBean.getSales_solution().isIs_insurance() && mBean.getBuyer_demand().isIs_insurance()) ){
                    getTv(R.id.insurance_lable).setBackgroundColor(getResources().getColor(R.color.gray_color9));
                    getView(R.id.insurance_ll).setBackgroundColor(getResources().getColor(R.color.white));
                    getTv(R.id.insurance_buyer).setVisibility(View.GONE);
                }else{
                    getTv(R.id.insurance_lable).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    getView(R.id.insurance_ll).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    if (mBean.getBuyer_demand().isIs_insurance()) {
                        setTv(R.id.insurance_buyer, "店内购买");
                    } else {
                        setTv(R.id.insurance_buyer, "自行购买");
                    }
                    getTv(R.id.insurance_buyer).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    getTv(R.id.insurance_buyer).setVisibility(View.VISIBLE);

                }
            }

            if ( mBean.getType() == 1) {
                /*展示上牌*/
                if( mBean.getBuyer_demand().isIs_register() ){
                    setTv(R.id.reg,"店内上牌");
                }else{
                    setTv(R.id.reg,"自行上牌");
                }
            } else {
                if( mBean.getSales_solution().isIs_register()  ){
                    setTv(R.id.reg,"店内上牌");
                }else{
                    setTv(R.id.reg,"自行上牌");
                }
                if (( mBean.getSales_solution().isIs_register() == false && mBean.getBuyer_demand().isIs_register() == false ) || ( mBean.getSales_solution().isIs_register() && mBean.getBuyer_demand().isIs_register()) ){
                    getTv(R.id.reg_lable).setBackgroundColor(getResources().getColor(R.color.gray_color9));
                    getView(R.id.reg_ll).setBackgroundColor(getResources().getColor(R.color.white));
                    getTv(R.id.reg_buyer).setVisibility(View.GONE);
                }else{
                    getTv(R.id.reg_lable).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    getView(R.id.reg_ll).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    if (mBean.getBuyer_demand().isIs_register()) {
                        setTv(R.id.reg_buyer, "店内上牌");
                    } else {
                        setTv(R.id.reg_buyer, "自行上牌");
                    }
                    getTv(R.id.reg_buyer).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    getTv(R.id.reg_buyer).setVisibility(View.VISIBLE);

                }
            }

            // The days value is shown after a fixed prefix. The equals test compares the raw
            // values, so the prefix plays no part in the match.
            if( mBean.getType() == 1 ) {
                /*展示成交后提车期限*/
                setTv(R.id.deadline_days, "成交后" + mBean.getBuyer_demand().getDeadline_days());
            }else{
                setTv(R.id.deadline_days, "成交后" + mBean.getSales_solution().getDeadline_days());
                if( mBean.getSales_solution().getDeadline_days() == null || mBean.getSales_solution().getDeadline_days().equals(mBean.getBuyer_demand().getDeadline_days())){
                    getTv(R.id.deadline_days_lable).setBackgroundColor(getResources().getColor(R.color.gray_color9));
                    getView(R.id.deadline_days_ll).setBackgroundColor(getResources().getColor(R.color.white));
                    getTv(R.id.deadline_days_buyer).setVisibility(View.GONE);
                }else{
                    getTv(R.id.deadline_days_lable).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    getView(R.id.deadline_days_ll).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    getTv(R.id.deadline_days_buyer).setText("成交后" + mBean.getBuyer_demand().getDeadline_days());
                    getTv(R.id.deadline_days_buyer).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    getTv(R.id.deadline_days_buyer).setVisibility(View.VISIBLE);
                }
            }

            if(  mBean.getType() == 1 ) {
                /*展示验车费用*/
                setTv(R.id.examination_fees, formatPrice(mBean.getBuyer_demand().getExamination_fees())+"元");
            }else{
                setTv(R.id.examination_fees, formatPrice(mBean.getSales_solution().getExamination_fees())+"元");
                // Fee rows compare the two amounts directly and render both through formatPrice
                // with a currency suffix. For example, 300 against 500 shows "300元" with a struck
                // "500元".
                if( mBean.getSales_solution().getExamination_fees() == mBean.getBuyer_demand().getExamination_fees()){
                    getTv(R.id.examination_fees_lable).setBackgroundColor(getResources().getColor(R.color.gray_color9));
                    getView(R.id.examination_fees_ll).setBackgroundColor(getResources().getColor(R.color.white));
                    getTv(R.id.examination_fees_buyer).setVisibility(View.GONE);
                }else{
                    getTv(R.id.examination_fees_lable).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    getView(R.id.examination_fees_ll).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    setTv(R.id.examination_fees_buyer,formatPrice(mBean.getBuyer_demand().getExamination_fees())+"元");
                    getTv(R.id.examination_fees_buyer).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    getTv(R.id.examination_fees_buyer).setVisibility(View.VISIBLE);
                }
            }

            if( mBean.getType() == 1 ) {
                /*展示牌照费*/
                setTv(R.id.license_fees, formatPrice(mBean.getBuyer_demand().getLicense_fees())+"元");
            }else{
                setTv(R.id.license_fees, formatPrice(mBean.getSales_solution().getLicense_fees())+"元");
                if( mBean.getSales_solution().getLicense_fees() == mBean.getBuyer_demand().getLicense_fees()){
                    getTv(R.id.license_fees_lable).setBackgroundColor(getResources().getColor(R.color.gray_color9));
                    getView(R.id.license_fees_ll).setBackgroundColor(getResources().getColor(R.color.white));
                    getTv(R.id.license_fees_buyer).setVisibility(View.GONE);
                }else{
                    getTv(R.id.license_fees_lable).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    getView(R.id.license_fees_ll).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    setTv(R.id.license_fees_buyer,formatPrice(mBean.getBuyer_demand().getLicense_fees())+"元");
                    getTv(R.id.license_fees_buyer).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    getTv(R.id.license_fees_buyer).setVisibility(View.VISIBLE);
                }
            }

            if( mBean.getType() == 1 ) {
                /*车库费*/
                setTv(R.id.garage_fees, formatPrice(mBean.getBuyer_demand().getGarage_fees())+"元");
            }else{
                setTv(R.id.garage_fees, formatPrice(mBean.getSales_solution().getGarage_fees())+"元");
                if( mBean.getSales_solution().getGarage_fees() == mBean.getBuyer_demand().getGarage_fees()){
                    getTv(R.id.garage_fees_lable).setBackgroundColor(getResources().getColor(R.color.gray_color9));
                    getView(R.id.garage_fees_ll).setBackgroundColor(getResources().getColor(R.color.white));
                    getTv(R.id.garage_fees_buyer).setVisibility(View.GONE);
                }else{
                    getTv(R.id.garage_fees_lable).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    getView(R.id.garage_fees_ll).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    setTv(R.id.garage_fees_buyer,formatPrice(mBean.getBuyer_demand().getGarage_fees())+"元");
                    getTv(R.id.garage_fees_buyer).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    getTv(R.id.garage_fees_buyer).setVisibility(View.VISIBLE);
                }
            }

            // The tax rows have no comparison: the seller view just shows the solution's amounts,
            // with no highlight or buyer value.
            if( mBean.getType() == 1 ) {
                /*购置税*/
                setTv(R.id.purchase_tax, formatPrice(mBean.getBuyer_demand().getPurchase_tax())+"元");
                /*车船使用税*/
                setTv(R.id.travel_tax, formatPrice(mBean.getBuyer_demand().getTravel_tax())+"元");
            }else{
                setTv(R.id.purchase_tax, formatPrice(mBean.getSales_solution().getPurchase_tax())+"元");
                setTv(R.id.travel_tax, formatPrice(mBean.getSales_solution().getTravel_tax())+"元");
            }


            // An add-on counts as priced only when its fee is non-zero and its text is not "无". A
            // priced add-on shows a fee line; otherwise only the text is set.
            if( mBean.getType() == 1 ){
                if(mBean.getBuyer_demand().getAdditional_products_fees() != 0 && !"无".equals(mBean.getBuyer_demand().getAdditional_products()) ) {
                    setTv(R.id.additional_products_fees,"价格：" + formatPrice(mBean.getBuyer_demand().getAdditional_products_fees())+"元");
                    getTv(R.id.additional_products_fees).setVisibility(View.VISIBLE);
                    setTv(R.id.additional_products,mBean.getBuyer_demand().getAdditional_products());
                }else {
                    setTv(R.id.additional_products,mBean.getBuyer_demand().getAdditional_products());
                }
            }else{
                if(mBean.getSales_solution().getAdditional_products_fees() != 0 && !"无".equals(mBean.getSales_solution().getAdditional_products()) ) {
                    setTv(R.id.additional_products_fees,"价格：" + formatPrice(mBean.getSales_solution().getAdditional_products_fees())+"元");
                    getTv(R.id.additional_products_fees).setVisibility(View.VISIBLE);
                    setTv(R.id.additional_products,mBean.getSales_solution().getAdditional_products());
                    // Only the fees are compared. When the buyer also had a priced add-on, its fee
                    // and text appear plainly. When the buyer had none, only the buyer's text
                    // shows, struck through. With no priced add-on in the solution, the buyer-side
                    // views are not touched.
                    if( mBean.getSales_solution().getAdditional_products_fees() != mBean.getBuyer_demand().getAdditional_products_fees()){
                        getView(R.id.additional_products_ll).setBackgroundColor(getResources().getColor(R.color.pink_color));
                        if (mBean.getBuyer_demand().getAdditional_products_fees() != 0 && !"无".equals(mBean.getBuyer_demand().getAdditional_products())) {
                            setTv(R.id.additional_products_fees_buyer, "价格" + formatPrice(mBean.getBuyer_demand().getAdditional_products_fees()) + "元");
                            getTv(R.id.additional_products_fees_buyer).setVisibility(View.VISIBLE);
                            setTv(R.id.additional_products_buyer, mBean.getBuyer_demand().getAdditional_products());
                            getTv(R.id.additional_products_buyer).setVisibility(View.VISIBLE);
                        } else {
                            setTv(R.id.additional_products_buyer, mBean.getBuyer_demand().getAdditional_products());
                            getTv(R.id.additional_products_buyer).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            getTv(R.id.additional_products_buyer).setVisibility(View.VISIBLE);
                        }
                    } else{
                        getTv(R.id.additional_products_fees_buyer).setVisibility(View.GONE);
                        getTv(R.id.additional_products_buyer).setVisibility(View.GONE);
                    }
                }else {
                    setTv(R.id.additional_products,mBean.getSales_solution().getAdditional_products());
                }
            }

            if( mBean.getType() == 1 ) {
                /*附赠*/
                setTv(R.id.free_products, mBean.getBuyer_demand().getFree_products());
            }else{
                setTv(R.id.free_products, mBean.getSales_solution().getFree_products());
                // Free products and remarks compare strings as the colour rows do, but only the
                // row background changes, since these rows have no separate label to recolour.
                if( mBean.getSales_solution().getFree_products() == null || mBean.getSales_solution().getFree_products().equals(mBean.getBuyer_demand().getFree_products())){
                    getView(R.id.free_products_ll).setBackgroundColor(getResources().getColor(R.color.white));
                    getTv(R.id.free_products_buyer).setVisibility(View.GONE);
                }else{
                    getView(R.id.free_products_ll).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    setTv(R.id.free_products_buyer,mBean.getBuyer_demand().getFree_products());
                    getTv(R.id.free_products_buyer).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    getTv(R.id.free_products_buyer).setVisibility(View.VISIBLE);
                }
            }

            if( mBean.getType() == 1 ) {
                /*备注*/
                setTv(R.id.remark, mBean.getBuyer_demand().getRemark());
            }else{
                setTv(R.id.remark, mBean.getSales_solution().getRemark());
                if( mBean.getSales_solution().getRemark() == null || mBean.getSales_solution().getRemark().equals(mBean.getBuyer_demand().getRemark())){
                    getView(R.id.remark_ll).setBackgroundColor(getResources().getColor(R.color.white));
                    getTv(R.id.remark_buyer).setVisibility(View.GONE);
                }else{
                    getView(R.id.remark_ll).setBackgroundColor(getResources().getColor(R.color.pink_color));
                    setTv(R.id.remark_buyer,mBean.getBuyer_demand().getRemark());
                    getTv(R.id.remark_buyer).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    getTv(R.id.remark_buyer).setVisibility(View.VISIBLE);
                }
            }

            // Estimated cost shows the chosen side's figure with no comparison.
            if( mBean.getType() == 1 ) {
                /*预估费用*/
                setTv(R.id.estimated_price, "费用预估：" + formatPrice(mBean.getBuyer_demand().getEstimated_price())+"元");
            }else{
                setTv(R.id.estimated_price, "费用预估：" + formatPrice(mBean.getSales_solution().getEstimated_price())+"元");
            }

            // Shown last so the page appears only after every row is filled; resetViews hid it at
            // the start of the method.
            getView(R.id.main_ll).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Every case except cancel reads mBean, and the accept, pay and new-solution cases act only
     * for certain status codes, doing nothing for the others.
     */
    @Override
    public void onClick(View view) {
        switch( view.getId() ){
            case R.id.call_phone_layout:
                /*拨打电话*/
                ((GlobalVariable)getApplication()).umengEvent(this,"PLAN_DETAIL_SALES_CALL");
                // Call-tracking parameters for callFun name the salesperson's user id as the
                // target. The launching intent is passed along with the phone number, and
                // analytics events are logged before and after the call.
                Map<String,String> parameter = new HashMap<String,String>();
                parameter.put("object_type","user");
                parameter.put("object_id",mBean.getSales().getUser_id());
                parameter.put("device", "android");
                parameter.put("source", "bargain");
                parameter.put("term", "sales");
                ((GlobalVariable)getApplication()).callFun(this,mBean.getSales().getPhone(),parameter,getIntent());
                ((GlobalVariable)getApplication()).umengEvent(this,"SALES_CALL");
                break;
            case R.id.map_guide_btn:
                /*查看地图*/
                ((GlobalVariable)getApplication()).umengEvent(this,"PLAN_DETAIL_SALES_LOCATION");
                Intent mapIntent = new Intent(this,MapViewActivity.class);
                // The map screen gets only the dealer id from the salesperson data.
                mapIntent.putExtra("dealer_id",mBean.getSales().getDealer().getId());
                startActivity(mapIntent);
                ((GlobalVariable)getApplication()).umengEvent(this,"SALES_MAP");
                break;
            case R.id.accept_btn:
                /*接受当前方案（销售）*/
                ((GlobalVariable)getApplication()).umengEvent(this,"PLAN_DETAIL_ACCEPT_PLAN");
                // Status 9 and 16 pick different confirm layouts. Any other status ignores the
                // tap, even though the button may be visible with an informational label.
                if( mBean.getStatus().getStatus() == 9 ){
                    showAcceptDailog(R.layout.solution_accept_dialog_layout);
                }else if(mBean.getStatus().getStatus() == 16){
                    showAcceptDailog(R.layout.solution_accept_dialog_layout2);
                }
                break;
            case R.id.modify_btn:
                /*调整出价，我要还价*/
                ((GlobalVariable)getApplication()).umengEvent(this,"PLAN_CHANGE");
                // The seller edits with the solution id from the response, the buyer with the
                // demand_id from the intent. A RESULT_OK from the edit screen closes this
                // activity.
                Intent editIntent = new Intent(this,SolutionDetailEditActivity.class);
                editIntent.putExtra("order_id",order_id);
                editIntent.putExtra("type",type);
                if( type == 2 ) {
                    editIntent.putExtra("solution_id",mBean.getSolution_id());
                }else{
                    editIntent.putExtra("demand_id",demand_id);
                }
                startActivityForResult(editIntent, REQUEST_CODE_EDIT);
                break;
            case R.id.pay_btn:
                /*支付保证金，或使用保证金抵扣车款*/
                if( mBean.getStatus().getStatus() == 1 ){
                    ((GlobalVariable)getApplication()).umengEvent(this,"PAY_AND_BALANCE_CLICK");
                    Intent payIntent = new Intent(this,BargainPayActivity.class);
                    payIntent.putExtra("data",getIntent().getSerializableExtra("pay"));
                    startActivity(payIntent);
                }else if( mBean.getStatus().getStatus() == 3 || mBean.getStatus().getStatus() == 10 ){
                    Intent confirmIntent = new Intent(this,ConfirmBuyCarNewActivity.class);
                    confirmIntent.putExtra("order_id",order_id);
                    startActivity(confirmIntent);
                }
                break;
            case R.id.new_solution_btn:
                /*重发方案*/
                resetViews();
                if( mBean.getStatus().getStatus() == 8 ) {
                    demand_id = mBean.getStatus().getDemand_id();
                }else if(mBean.getStatus().getStatus() == 17 ) {
                    solution_id = mBean.getStatus().getSolution_id();
                }
                mHandler.sendEmptyMessage(GET_DATA);
                break;
            case R.id.order_status_frozen:
                /*联系客服*/
                Intent intent = new Intent(this,FeedbackDetilActivity.class);
                // The feedback id comes from the launching intent, not from the response data.
                intent.putExtra("feedbacks_id",getIntent().getStringExtra("feed_back_id"));
                startActivity(intent);
                break;
            case R.id.report_btn:
                /*提交报告*/
                Intent reportIntent = new Intent(this,ReportNewActivity.class);
                reportIntent.putExtra("order_id",order_id);
                startActivity(reportIntent);
                break;
            // Cancelling always goes through the confirm dialog; submitCancelOrder is called only
            // from its confirm button.
            case R.id.cancel_btn:
                showCancelOrderDailog();
                break;
        }
    }

    /**
     * Sends order_id and the "order_status" extra from the launching intent, not the status in
     * mBean. If the server reports the state already changed, a notice dialog replaces the
     * refetch. Otherwise the page refetches and a home-tip broadcast asks to close this order's
     * tip. Both paths broadcast the order-list refresh and dismiss the loading view.
     */
    private void submitCancelOrder() {
        showLoadingView(false);
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("order_id", order_id);
        parameter.put("order_status", getIntent().getStringExtra("order_status"));
        GsonRequest<BargainOrderNewDataBean> gsonRequest = new GsonRequest<BargainOrderNewDataBean>(this, Request.Method.POST, ((GlobalVariable) getApplication()).getBargainCancelNewAPI(), BargainOrderNewDataBean.class, new Response.Listener<BargainOrderNewDataBean>() {
            @Override
            public void onResponse(BargainOrderNewDataBean response) {
                if (response.getData().isState_changed()) {
                    showStateChangeDailog();
                } else {
                    getData();
                    Intent it = new Intent("home_order_tip_broadcast");
                    it.putExtra("order_id", order_id);
                    it.putExtra("close_tip_flg", true);
                    lbm.sendBroadcast(it);
                }
                refreshBargainOrder();
                dismissLoadingView();
            }
        }, new GsonErrorListener(this) {
            @Override
            public void onGsonErrorRespinse(VolleyError error) {
                dismissLoadingView();
            }
        }, parameter);
        // Tagging with the class name lets pending cancel requests be dropped together through
        // RequestQueue.cancelAll with that tag.
        gsonRequest.setTag(getClass().getName());
        mQueue.add(gsonRequest);
    }

    /**
     * The notice has one button, which only dismisses it; no refetch follows in this path.
     */
    private void showStateChangeDailog() {
        if (cancelFailDialog == null) {
            cancelFailDialog = new AlertDialog.Builder(this).create();
            View layout = LayoutInflater.from(this).inflate(R.layout.bargain_order_cancel_dialog4_layout, null);
            layout.findViewById(R.id.confirmTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelFailDialog.dismiss();
                }
            });
            cancelFailDialog.setView(layout);
        }
        cancelFailDialog.show();
    }

    /**
     * Confirm dismisses the dialog before submitCancelOrder shows its own loading view; cancel
     * just dismisses.
     */
    private void showCancelOrderDailog() {
        if (cancelDialog == null) {
            cancelDialog = new AlertDialog.Builder(this).create();
            View layout = LayoutInflater.from(this).inflate(R.layout.solution_bargain_order_cancel_dialog_layout, null);
            layout.findViewById(R.id.cancelTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            });
            layout.findViewById(R.id.confirmTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                    submitCancelOrder();
                }
            });
            cancelDialog.setView(layout);
        }
        cancelDialog.show();
    }

    /**
     * Shared by status 9 and 16. Confirm dismisses the dialog and calls submitAccept; cancel only
     * dismisses.
     */
    private void showAcceptDailog(int layout_id) {
        if (acceptDialog == null) {
            acceptDialog = new AlertDialog.Builder(this).create();
            View layout = LayoutInflater.from(this).inflate(layout_id, null);
            layout.findViewById(R.id.cancelTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptDialog.dismiss();
                }
            });
            layout.findViewById(R.id.confirmTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptDialog.dismiss();
                    submitAccept();
                }
            });
            acceptDialog.setView(layout);
        }
        acceptDialog.show();
    }

    /**
     * Posts only the solution id from the response. When the result flag is true, it refetches and
     * broadcasts the order refresh, and the loading view is dismissed by getData's response
     * handler. The error listener dismisses the loading view directly.
     */
    private void submitAccept() {
        showLoadingView(false);
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("solution_id", mBean.getSolution_id());
        GsonRequest<BaseJsonBean> gsonRequest = new GsonRequest<BaseJsonBean>(this, Request.Method.POST, ((GlobalVariable) getApplication()).getAcceptSolutionAPI(), BaseJsonBean.class, new Response.Listener<BaseJsonBean>() {
            @Override
            public void onResponse(BaseJsonBean response) {
                if (response.isResult()) {
                    getData();
                    refreshBargainOrder();
                }
            }
        }, new GsonErrorListener(this) {
            @Override
            public void onGsonErrorRespinse(VolleyError error) {
                dismissLoadingView();
            }
        }, parameter);
        mQueue.add(gsonRequest);
    }

    /**
     * Loads through the app-wide async loader, keyed by this class name. The callback shows the
     * view and sets the drawable only when loading finishes.
     */
    private void loadImage(String url, final ImageView imageView) {
        ((GlobalVariable) getApplication()).getAsyncImageLoader().loadDrawable(url, getClass().getName(), new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Drawable imageDrawable) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(imageDrawable);
            }
        });
    }

    /**
     * Only the edit screen's result is handled: RESULT_OK closes this detail screen, and any other
     * code or request leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_EDIT) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Broadcasts locally with no extras so other in-app receivers of "refresh_bargain_order"
     * reload their lists.
     */
    private void refreshBargainOrder() {
        Intent intent = new Intent("refresh_bargain_order");
        lbm.sendBroadcast(intent);
    }

    /**
     * Analytics tracking wraps the visible period: resume is recorded before super.onResume, and
     * pause after super.onPause.
     */
    @Override
    protected void onResume() {
        ((GlobalVariable) getApplication()).umengOnResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((GlobalVariable) getApplication()).umengOnPause(this);
    }

    /**
     * The id must exist in solution_detail_layout; findViewById returns null otherwise, and
     * setText would then throw.
     */
    private void setTv(int vid,String content){
        TextView tv = (TextView)findViewById(vid);
        tv.setText(content);
    }

    private TextView getTv(int vid){
        return (TextView) findViewById(vid);
    }

    private View getView(int vid){
        return findViewById(vid);
    }

    /**
     * GONE removes the view from layout as well as hiding it, so the surrounding rows close up.
     */
    private void show(int vid){
        getView(vid).setVisibility(View.VISIBLE);
    }
    private void hide(int vid){
        getView(vid).setVisibility(View.GONE);
    }

    /**
     * A new formatter is built on each call. The pattern groups the integer in threes with no
     * decimals, for example 1234567 becomes "1,234,567" with the default locale's grouping
     * separator.
     */
    private String formatPrice(int price){
        DecimalFormat decimalFormat=new DecimalFormat(",###");
        return decimalFormat.format(price);
    }
}
