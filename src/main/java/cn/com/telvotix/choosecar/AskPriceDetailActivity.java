/*
 * Shows one price-comparison request, fetched by the "ask_price_id" extra, with a per-second
 * countdown to the end of the round and list rows for a PinnedSectionListView adapter.
 * getDataFromServer posts message 2000 on success, and the handler then hides the loading view and
 * runs initView; message 2001 only hides it. initView must decide whether the round has ended
 * before it calls getAdapterData, because the adapter's end flag decides whether the lowest reply
 * is lifted into the header row. The two buttons open a repeat-request screen and a bargain screen
 * for the same request.
 */
package cn.com.telvotix.choosecar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.bargain.BargainLaunchActivity;
import cn.com.telvotix.beans.AskPriceDetailBaseBean;
import cn.com.telvotix.beans.AskPriceDetailBean;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.PinnedSectionListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AskPriceDetailActivity extends BaseFragmentActivity {
	private AskPriceDetailBean detailBean = null;
	private PinnedSectionListView mListView = null;
	private LinearLayout ask_price_layout = null;
	private TextView ask_price_again_btn;
	private TextView bargain_btn;
	private AskPriceDetailAdapter adapter = null;
	private Handler handler = null;
	private Chronometer time_tv;
	private RequestQueue mQueue = null;
	/**
	 * Read from the intent in init, passed to the adapter and sent to the server as parameter
	 * "id".
	 */
	private String ask_price_id ="";
	/**
	 * One list reused across builds: getAdapterData clears it, and the adapter is handed the same
	 * instance.
	 */
	private List<HashMap<String, Object>> adapterData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Round deadline in whole seconds on the SystemClock.elapsedRealtime clock, so wall-clock
	 * changes do not shift it; 0 until initView runs.
	 */
	private long limit_sys_time = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_price_detail_view);
		init();
	}
	
	private void init(){
		setTitle("比价详情");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		ask_price_id = this.getIntent().getStringExtra("ask_price_id");
		time_tv = (Chronometer) findViewById(R.id.time_tv);
		mListView = (PinnedSectionListView) findViewById(R.id.ask_price_detail_list);
		ask_price_layout = (LinearLayout) findViewById(R.id.ask_price_layout);
		// Hidden until data arrives; initView shows it, and getAdapterData may hide it again.
		ask_price_layout.setVisibility(View.GONE);
		ask_price_again_btn = (TextView) findViewById(R.id.ask_price_again_btn);
		bargain_btn = (TextView) findViewById(R.id.bargain_btn);
		adapter = new AskPriceDetailAdapter(this, mListView);
		adapter.setAsk_price_id(ask_price_id);
		
		mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
		// Built on the UI thread, so initView runs there; 2000 means detailBean has been set, 2001
		// means the request failed.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2000:
					dismissLoadingView();
					initView();
					break;
				case 2001:
					dismissLoadingView();
					break;
				}
			};
		};
		showLoadingView(true);
		getDataFromServer();
	}
	
	private void initView(){
		// Limit time is treated as seconds remaining and turned into a deadline: 600 s left at an
		// elapsed time of 5000 s gives 5600, so a tick at 5100 shows 500 s remaining.
		limit_sys_time = detailBean.getLimit_time() + SystemClock.elapsedRealtime()/1000;
		time_tv.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// Each tick recomputes the remainder from the clock instead of counting ticks, and
				// this text replaces the chronometer's own elapsed-time display.
				if((limit_sys_time - SystemClock.elapsedRealtime()/1000) > 0){
					time_tv.setText("本轮比价剩余 "+ Util.secToTimeZn(limit_sys_time - SystemClock.elapsedRealtime()/1000));
					ask_price_again_btn.setEnabled(false);
           		 	ask_price_again_btn.setText("比价进行中");
           		 	ask_price_again_btn.setVisibility(View.VISIBLE);
				}else{
					 time_tv.stop();
					 time_tv.setText("本轮比价已结束");
					 ask_price_again_btn.setEnabled(true);
	           		 ask_price_again_btn.setText("再次比价");
	           		 ask_price_again_btn.setVisibility(View.GONE);
	           		 // The flag only affects later row builds; rows already built are not
	           		 // regenerated when the countdown runs out.
	           		 adapter.setIs_price_end(true);
				 }
			}
		});
		// Expiry is decided here, before getAdapterData, so the header build below can see the end
		// flag.
		if((limit_sys_time - SystemClock.elapsedRealtime()/1000) > 0){
			 time_tv.start();
		 }else{
			 time_tv.setText("本轮比价已结束");
			 // In the already-ended case the server's status and button text drive the button,
			 // though it stays hidden.
			 ask_price_again_btn.setEnabled(detailBean.isStatus());
       		 ask_price_again_btn.setText(detailBean.getButton_text());
       		 ask_price_again_btn.setVisibility(View.GONE);
       		 adapter.setIs_price_end(true);
		 }
		 time_tv.setVisibility(View.VISIBLE);
		 // Bargaining is offered only when the model exists and its status flag is true.
		 if(detailBean.getModel() != null && detailBean.getModel().isStatus()){
			 bargain_btn.setVisibility(View.VISIBLE);
		 }else{
			 bargain_btn.setVisibility(View.GONE);
		 }
		 ask_price_again_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(AskPriceDetailActivity.this,AskPriceActivity.class);
					// The next screen gets the request id under the key "askprice_id", plus model,
					// series, picture and price details from this bean.
					it.putExtra("askprice_id", detailBean.getAsk_price_id());
					it.putExtra("model_id", detailBean.getModel().getId());
					it.putExtra("model_name", detailBean.getModel().getName());
					it.putExtra("series_name", detailBean.getSeries().getName());
					it.putExtra("car_pic", detailBean.getSeries().getPic());
					it.putExtra("car_price",detailBean.getModel().getPrice());
					it.putExtra("onlyFinishSelf", false);
					startActivity(it);
					((GlobalVariable)getApplication()).umengEvent(AskPriceDetailActivity.this, "INQUIRY_INQUIRY_AGAIN");
				}
			});
			
	        bargain_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(AskPriceDetailActivity.this,BargainLaunchActivity.class);
					it.putExtra("ask_price_id", detailBean.getAsk_price_id());
					startActivity(it);
					((GlobalVariable)getApplication()).umengEvent(AskPriceDetailActivity.this, "INQUIRY_BARGAIN_CLICK");
				}
			});
	        ask_price_layout.setVisibility(View.VISIBLE);
	        // Rows are built after the end flag is settled above and before the adapter is
	        // attached.
	        getAdapterData();
	        adapter.setData(adapterData);
	        mListView.setAdapter(adapter);
	}
	
	
	/**
	 * Builds one header map with view_type 0, then one map per remaining reply with view_type 1,
	 * and decides whether to hide the action area.
	 */
	private void getAdapterData(){
		if(adapterData!=null){
			adapterData.clear();
		}else{
			adapterData = new ArrayList<HashMap<String,Object>>();
		}
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		headerMap.put("view_type", 0);
		headerMap.put("city_name", detailBean.getCity());
		headerMap.put("brand_name", detailBean.getBrand_name());
		headerMap.put("model_id", detailBean.getModel().getId());
		headerMap.put("model_name", detailBean.getModel().getName());
		headerMap.put("model_price", detailBean.getModel().getPrice());
		headerMap.put("model_status", detailBean.getModel().isStatus());
		headerMap.put("series_id", detailBean.getSeries().getId());
		headerMap.put("series_name", detailBean.getSeries().getName());
		headerMap.put("series_pic", detailBean.getSeries().getPic());
		headerMap.put("sales_cnt", detailBean.getSales_cnt());
		headerMap.put("empty_reply_prices_text", detailBean.getEmpty_reply_prices_text());
		// Demand entries are flattened into keys buycar_demand0 to buycar_demand(n-1) as
		// "label：value", with n stored so the reader knows how many keys to read.
		headerMap.put("buycar_demand_cnt", detailBean.getBuycar_demand().size());
		for(int i = 0;i<detailBean.getBuycar_demand().size();i++){
			headerMap.put("buycar_demand"+i,detailBean.getBuycar_demand().get(i).getLabel_name()+"："+detailBean.getBuycar_demand().get(i).getValue());
		}
		headerMap.put("created_at", detailBean.getCreated_at());
		headerMap.put("reply_cnt", detailBean.getReply_cnt());
		headerMap.put("min_price", detailBean.getMin_price());
		headerMap.put("ask_price_id", detailBean.getAsk_price_id());
		// Ends true only if at least one reply is left for rows and no reply in the list has
		// user_type "sales".
		boolean isDealderReply = true;
		// After the round ends, the first reply flagged as lowest is copied into the header and
		// removed from detailBean's list so it does not reappear as a row; breaking right after
		// the remove stops iteration over the changed list.
		if(adapter.isIs_price_end()){
			for(AskPriceDetailBean.Reply_price temp_reply_price : detailBean.getReply_prices()){
				// Checked before the lowest-price test, so a reply moved into the header still
				// counts.
				if("sales".equals(temp_reply_price.getUser_type())){
					isDealderReply = false;
				}
				if(temp_reply_price.getReply_price().isIs_min_price()){
				 	headerMap.put("user_type",temp_reply_price.getUser_type());
				 	headerMap.put("user_id", temp_reply_price.getUser().getId());
				 	headerMap.put("user_name",temp_reply_price.getUser().getName());
				 	headerMap.put("user_avatar",temp_reply_price.getUser().getAvatar());
				 	headerMap.put("user_phone",temp_reply_price.getUser().getPhone());
				 	headerMap.put("user_is_star",temp_reply_price.getUser().isIs_star());
				 	headerMap.put("reply_id", temp_reply_price.getReply_price().getId());
				 	headerMap.put("reply_is_read", temp_reply_price.getReply_price().isRead());
				 	headerMap.put("reply_price", temp_reply_price.getReply_price().getPrice());
				 	headerMap.put("reply_is_droped", temp_reply_price.getReply_price().isDroped());
					headerMap.put("reply_dif_price", temp_reply_price.getReply_price().getDif_price());
					headerMap.put("reply_first_content", temp_reply_price.getReply_price().getFirst_content());
					headerMap.put("reply_first_time", temp_reply_price.getReply_price().getFirst_time());
					headerMap.put("reply_second_content", temp_reply_price.getReply_price().getSecond_content());
					headerMap.put("reply_second_time", temp_reply_price.getReply_price().getSecond_time());
					headerMap.put("reply_is_min_price", temp_reply_price.getReply_price().isIs_min_price());
					headerMap.put("reply_is_new_price", temp_reply_price.getReply_price().isIs_new_price());
					headerMap.put("reply_is_min_price_des", temp_reply_price.getReply_price().getIs_min_price_des());
			        detailBean.getReply_prices().remove(temp_reply_price);
			        break;
				}
			}
		}
		adapterData.add(headerMap);
		
		// If nothing is left for rows, for example when the only reply was moved into the header,
		// the hide rule below never applies.
		if(detailBean.getReply_prices()==null || detailBean.getReply_prices().isEmpty()){
			isDealderReply = false;
		 }
		for(AskPriceDetailBean.Reply_price temp_reply_price : detailBean.getReply_prices()){
			if("sales".equals(temp_reply_price.getUser_type())){
				isDealderReply = false;
			}
		 	HashMap<String, Object> tempMap = new HashMap<String, Object>();
		 	tempMap.put("view_type", 1);
		 	tempMap.put("user_type",temp_reply_price.getUser_type());
		 	tempMap.put("user_id", temp_reply_price.getUser().getId());
		 	tempMap.put("user_name",temp_reply_price.getUser().getName());
		 	tempMap.put("user_avatar",temp_reply_price.getUser().getAvatar());
		 	tempMap.put("user_phone",temp_reply_price.getUser().getPhone());
		 	tempMap.put("user_is_star",temp_reply_price.getUser().isIs_star());
		 	tempMap.put("reply_id", temp_reply_price.getReply_price().getId());
		 	tempMap.put("reply_is_read", temp_reply_price.getReply_price().isRead());
		 	tempMap.put("reply_price", temp_reply_price.getReply_price().getPrice());
		 	tempMap.put("reply_is_droped", temp_reply_price.getReply_price().isDroped());
			tempMap.put("reply_dif_price", temp_reply_price.getReply_price().getDif_price());
			tempMap.put("reply_first_content", temp_reply_price.getReply_price().getFirst_content());
			tempMap.put("reply_first_time", temp_reply_price.getReply_price().getFirst_time());
			tempMap.put("reply_second_content", temp_reply_price.getReply_price().getSecond_content());
			tempMap.put("reply_second_time", temp_reply_price.getReply_price().getSecond_time());
			tempMap.put("reply_is_min_price", temp_reply_price.getReply_price().isIs_min_price());
			tempMap.put("reply_is_new_price", temp_reply_price.getReply_price().isIs_new_price());
			tempMap.put("reply_is_min_price_des", temp_reply_price.getReply_price().getIs_min_price_des());
			adapterData.add(tempMap);
        }
		 
		 // Example: after the round ends, with dealer replies A and B where B is lowest, B goes to
		 // the header and A stays as a row. No "sales" entry is seen, so the bargain button and
		 // action layout are hidden.
		 if(isDealderReply){
			 bargain_btn.setVisibility(View.GONE);
	         ask_price_layout.setVisibility(View.GONE);
		 }
		
	}
	/**
	 * Posts only the request id; a response whose result flag is false sends no message to the
	 * handler.
	 */
	private void getDataFromServer(){
		String url = ((GlobalVariable) getApplication()).getAskPriceDetailAPI();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", ask_price_id);
		GsonRequest<AskPriceDetailBaseBean> gsonRequest = new GsonRequest<AskPriceDetailBaseBean>(this, Request.Method.POST, 
				url, AskPriceDetailBaseBean.class, 
				new Response.Listener<AskPriceDetailBaseBean>() {
					@Override
					public void onResponse(AskPriceDetailBaseBean baseBean) {
						if(baseBean.isResult()){
							detailBean = baseBean.getData();
							handler.sendEmptyMessage(2000);
						}
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						handler.sendEmptyMessage(2001);
					}
				}, params);
		mQueue.add(gsonRequest);
	}

	
	/**
	 * Pairs the application's umengOnPause and umengOnResume hooks with each pause and resume of
	 * this screen.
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
}
