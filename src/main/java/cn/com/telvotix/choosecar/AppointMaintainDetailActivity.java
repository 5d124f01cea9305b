/*
 * Loads one maintenance-appointment order with a Volley POST and fills a fixed layout with its
 * dealer, schedule, car, buyer, price and part rows. loadDataFromServer stores the parsed bean in
 * mBean and posts INITVIEW to the handler, which runs setDataForView and then hides the loading
 * view; a failed request posts HTTP_ERROR, which only hides it. The pay button opens the payment
 * screen for the same order id, and any return from that screen triggers a full reload.
 * setDataForView must therefore cope with being run more than once on the same views.
 */
package cn.com.telvotix.choosecar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.AppointMaintainDetailBaseBean;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * Shows one maintenance-appointment order, fetched by the "maintenance_order_id" intent extra and
 * sent to the server under the same name.
 */
public class AppointMaintainDetailActivity extends BaseFragmentActivity{
	private static final String LOGTAG = "AppointMaintainDetailActivity:";
	private static final int INITVIEW = 1002;
	private static final int HTTP_ERROR = 1003;
	/**
	 * Request code for the payment screen; onActivityResult reloads on it whatever the result code
	 * is.
	 */
	private static final int PAY = 1;
	/**
	 * Null until a response arrives, and still null if the response carried no data, in which case
	 * setDataForView returns without touching the views.
	 */
	private AppointMaintainDetailBaseBean.AppointMaintainDetailBean mBean;
	private Handler handler = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.appoint_maintain_detail);
		setTitle("我的保养预约");
		
		// Created on the UI thread in onCreate, so setDataForView runs on that thread whichever
		// thread queued the message.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case INITVIEW:
					setDataForView();
					dismissLoadingView();
					break;
				case HTTP_ERROR:
					dismissLoadingView();
					break;
				}
			}
		};
		
		loadDataFromServer();
	}
	
	private void setDataForView(){
		if (mBean == null)
			return;
		setTvContent(R.id.dealer_name, mBean.getDealer().getName());
		// Hours are shown only when both the morning and the afternoon values are non-empty; a
		// single missing value gives the placeholder text.
		if (StringUtils.isEmpty(mBean.getDealer().getAm_hours()) || StringUtils.isEmpty(mBean.getDealer().getPm_hours()))
			setTvContent(R.id.dealer_time, "营业时间：暂无");
		else
			setTvContent(R.id.dealer_time, "营业时间：" + mBean.getDealer().getAm_hours() + " - " + mBean.getDealer().getPm_hours());
		setTvContent(R.id.dealer_address, mBean.getDealer().getAddress());
		findViewById(R.id.map_btn).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				((GlobalVariable)getApplication()).umengEvent(AppointMaintainDetailActivity.this, "MAINTAINDETAIL_MAP_CLICK");
				Intent it = new Intent(AppointMaintainDetailActivity.this, MapViewActivity.class);
				it.putExtra("dealer_id", mBean.getDealer().getId());
				startActivity(it);
			}
		});
		findViewById(R.id.call_phone_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((GlobalVariable)getApplication()).umengEvent(AppointMaintainDetailActivity.this, "MAINTAINDETAIL_ADVISE_CLICK");
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mBean.getDealer().getTel_400()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		setTvContent(R.id.maintain_date, mBean.getDate());
		setTvContent(R.id.maintain_time, mBean.getHour());
		setTvContent(R.id.car_name, mBean.getSeries().getName() + " " +  mBean.getModel().getFull_name());
		setTvContent(R.id.car_num, mBean.getLicense());
		setTvContent(R.id.phone, mBean.getPhone());
		setTvContent(R.id.buyer_name, mBean.getName());
		setTvContent(R.id.order_money, "￥"+formatPrice(mBean.getMoney()) + " （节省￥"+formatPrice(mBean.getSavings())+"）");
		
		// Codes 0, 1 and 2 map to unpaid, paid and refunded; any other code leaves whatever text
		// the layout or an earlier load put there.
		if(mBean.getPay_status() == 0){
			setTvContent(R.id.order_status, "未支付");
		}else if(mBean.getPay_status() == 1){
			setTvContent(R.id.order_status, "已支付");
		}else if(mBean.getPay_status() == 2){
			setTvContent(R.id.order_status, "已退款");
		}
		// Payment is offered only while the order is unpaid, and a reload after paying hides the
		// button again.
		findViewById(R.id.pay_btn).setVisibility(mBean.getPay_status() == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(AppointMaintainDetailActivity.this, MaintenancePayActivity.class);
				// Forwards the order id this screen was opened with, not an id read from the bean.
				it.putExtra("maintenance_order_id", getIntent().getStringExtra("maintenance_order_id"));
				startActivityForResult(it, PAY);
			}
		});
		
		LinearLayout maintain_iterms_rl = (LinearLayout) findViewById(R.id.maintain_iterms_rl);
		// Cleared first because the reload after payment runs this method again and would
		// otherwise append a second set of rows.
		maintain_iterms_rl.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = Util.dipTopx(20, this.getResources().getDisplayMetrics().density);
		// The first row is added without the 20 dp top margin, so spacing only falls between rows;
		// for example, three parts give two margins.
		int i = 0;
		for(AppointMaintainDetailBaseBean.PartBean bean : mBean.getParts()){
			if(i == 0){
				maintain_iterms_rl.addView(createStatusView(bean));
			}else{
				maintain_iterms_rl.addView(createStatusView(bean),params);
			}
			i++;
		}
		
		findViewById(R.id.main_layout).setVisibility(View.VISIBLE);	
	}
	
	private View createStatusView(AppointMaintainDetailBaseBean.PartBean bean){
		RelativeLayout statusLayout = new RelativeLayout(this);
		TextView priceTV = new TextView(this);
		// The resource id lets the name view anchor to the price view; each row has its own
		// RelativeLayout, so reusing the id across rows does not clash within one layout.
		priceTV.setId(R.id.appoint_maitain_item_price);
		priceTV.setText("￥"+formatPrice(Float.valueOf(bean.getPromotion_price())));
		priceTV.setTextColor(getResources().getColor(R.color.orange_color));
		priceTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		priceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		statusLayout.addView(priceTV,priceParams);
		
		TextView nameTV = new TextView(this);
		if(StringUtils.isEmpty(bean.getDesc()))
			nameTV.setText(bean.getName());
		else
			nameTV.setText(bean.getName()+"    "+bean.getDesc());
		nameTV.setTextColor(getResources().getColor(R.color.gray_color3));
		nameTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.appoint_maitain_item_price);	
		
		statusLayout.addView(nameTV, nameParams);
		return statusLayout;
	}
	
	/**
	 * Sends the intent's order id as a POST parameter; each call shows the loading view again,
	 * including the reload after payment.
	 */
	private void loadDataFromServer(){
		showLoadingView(true);
		String url = ((GlobalVariable) getApplication()).getAppintMaintainDetailAPI();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("maintenance_order_id", this.getIntent().getStringExtra("maintenance_order_id"));
		RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
		GsonRequest<AppointMaintainDetailBaseBean> gosnRequest = new GsonRequest<AppointMaintainDetailBaseBean>(this,
				Request.Method.POST, url, AppointMaintainDetailBaseBean.class,
				new Response.Listener<AppointMaintainDetailBaseBean>() {
					@Override
					public void onResponse(AppointMaintainDetailBaseBean baseBean) {
						mBean = baseBean.getData();
						handler.sendEmptyMessage(INITVIEW);
					}
				}, new GsonErrorListener(this) {					
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						handler.sendEmptyMessage(HTTP_ERROR);
						FileUtil.saveLog(LOGTAG+"loadDataFromServer|onGsonErrorRespinse");
					}
				}, params);
		mQueue.add(gosnRequest);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes regardless of resultCode, so backing out of payment also refetches the order.
		if (requestCode == PAY) {
			loadDataFromServer();
		}
	}

	/**
	 * Assumes vid names a TextView in the current layout; any other view type makes the cast fail.
	 */
	private void setTvContent(int vid, String content){
		TextView tv =(TextView) findViewById(vid);
		tv.setText(content);
	}
	
	/**
	 * Drops the fraction by rounding toward negative infinity and applies locale grouping: 12345.9
	 * gives "12,345" in a comma-grouping locale, and -1.5 gives "-2".
	 */
	public static String formatPrice(Number value){
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMinimumFractionDigits(0);
		numberFormat.setMaximumFractionDigits(0);
		numberFormat.setGroupingUsed(true);
		numberFormat.setRoundingMode(RoundingMode.FLOOR);
		
		return numberFormat.format(value);
	}
}
