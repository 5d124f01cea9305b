/*
 * Shows the user's orders fetched from the server with a POST request, lets the user pull to
 * refresh, and opens a screen chosen by each order's type when a row is tapped. A fetch starts
 * either from the main-thread Handler's GETDATA message or directly from a swipe. The response
 * replaces dataList and posts INITVIEW, which redraws the list and shows or hides the empty-state
 * text, while HTTP_ERROR only ends the spinner. isConnectingFlag is raised when a request is sent
 * and lowered by either of those two messages. Local broadcasts and results from the chat screen
 * re-queue GETDATA so the list is reloaded.
 */
package cn.com.telvotix.special;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.bargain.BargainOrderChatRoomActivity;
import cn.com.telvotix.beans.MyOrderListBaseBean;
import cn.com.telvotix.choosecar.MaintenanceOrderActivity;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.util.AsyncImageLoader;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderListActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener{
	private final static String LOGTAG = "MyOrderListActivity:";
	private ListView listView = null;
	private MyOrderListAdapter adapter = null;
	private List<MyOrderListBaseBean.MyOrderListBean> dataList = null;
	private TextView noDataView = null;
	/**
	 * True from the moment getDataFromServer sends a request until INITVIEW or HTTP_ERROR is
	 * handled; onRefresh reads it to skip a swipe that overlaps a pending request.
	 */
	private boolean isConnectingFlag = false;
	private Handler handler = null;		
	private LayoutInflater inflater = null;
	private SwipeRefreshLayout mRefreshLayout=null;
	
	/**
	 * Message codes for handler: GETDATA shows the spinner and fetches, INITVIEW redraws after a
	 * successful response, HTTP_ERROR just stops the spinner.
	 */
	private static final int GETDATA = 1001;
	private static final int INITVIEW = 1002;
	private static final int HTTP_ERROR = 1003;
	private LocalBroadcastManager lbm;
	private RefreshOrderListReceiver receiver = new RefreshOrderListReceiver();
	/**
	 * Local broadcast actions the receiver listens for; the first triggers a reload only when it
	 * carries close_tip_flg set to true, the second always does.
	 */
	private static final String REFRESH_ORDER_LIST_KEY_1 = "home_order_tip_broadcast";
	private static final String REFRESH_ORDER_LIST_KEY_2 = "refresh_bargain_order_list";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_list);
		getActionBar().setTitle("我的订单");
		
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		mRefreshLayout.setColorSchemeResources(R.color.orange_color);
		mRefreshLayout.setOnRefreshListener(this);
		
		// Registration here pairs with the unregistration in onDestroy, so broadcasts reach this
		// activity for its whole lifetime, including while it is paused.
		lbm = ((GlobalVariable)getApplication()).getLbm();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESH_ORDER_LIST_KEY_1);
		filter.addAction(REFRESH_ORDER_LIST_KEY_2);
		lbm.registerReceiver(receiver, filter);
				
		noDataView = (TextView)findViewById(R.id.noDataView);
		inflater = LayoutInflater.from(this);
		
		listView = (ListView)findViewById(R.id.orderListView);		
		// Starts empty so the adapter reports zero rows before the first response arrives.
		dataList = new ArrayList<MyOrderListBaseBean.MyOrderListBean>();
		adapter = new MyOrderListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemId returns the position, so id equals position here and
				// dataList.get(position) picks the tapped order.
				if(id != -1){
					MyOrderListBaseBean.MyOrderListBean bean = dataList.get(position);
					if(bean.getType() == 1){//特价车
						((GlobalVariable)getApplication()).umengEvent(MyOrderListActivity.this,"ORDER_ITEM");
						Intent it = new Intent(MyOrderListActivity.this,OrderDetailActivity.class);
						it.putExtra("order_id", bean.getId());
						startActivity(it);
						// Only the in-memory bean changes; a later fetch replaces it with whatever
						// the response holds.
						bean.setBuyer_read(1);//设为已读
					}else if(bean.getType() == 2){ //砍价
						((GlobalVariable)getApplication()).umengEvent(MyOrderListActivity.this,"ORDER_ITEM");
						Intent it = new Intent(MyOrderListActivity.this,BargainOrderChatRoomActivity.class);
						it.putExtra("order_id", bean.getId());
						// Request code 9 is what onActivityResult checks, so a RESULT_OK from the
						// chat screen reloads the list; types 1 and 4 use startActivity and never
						// cause a reload this way.
						startActivityForResult(it, 9);
						bean.setBuyer_read(1);//设为已读
					}else if(bean.getType() == 3){//余额
						((GlobalVariable)getApplication()).umengEvent(MyOrderListActivity.this,"BALANCE_ORDER_DETAIL_OPEN");
						Intent it = new Intent(MyOrderListActivity.this,BargainOrderChatRoomActivity.class);
						it.putExtra("order_id", bean.getId());
						startActivityForResult(it, 9);
						// Balance orders track an unread message count instead of the read flag,
						// matching what getView shows for type 3.
						bean.setBuyer_unread_cnt(0);//未读数清零
					}else if(bean.getType() == 4) {//维保
						((GlobalVariable)getApplication()).umengEvent(MyOrderListActivity.this,"MAINTAIN_ORDER_OPEN");
						Intent it = new Intent(MyOrderListActivity.this,MaintenanceOrderActivity.class);
						it.putExtra("maintenance_order_id", bean.getId());
						startActivity(it);
						bean.setBuyer_read(1);//设为已读
					}
					// Redraws the rows so the cleared badge or count appears at once; a row of any
					// other type opens nothing but is still redrawn.
					adapter.notifyDataSetChanged();
				}				
			}
		});
		
		// Created on the main thread in onCreate, so every message, including those sent from
		// network callbacks and the receiver, is handled there, where views may be touched.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GETDATA://开始网络请求..
					// Shown here because these fetches are not started by a swipe gesture, which
					// displays the spinner by itself.
					mRefreshLayout.setRefreshing(true);
					getDataFromServer();
					break; 
				case INITVIEW://刷新ListView			
					adapter.notifyDataSetChanged();	
					isConnectingFlag = false;
					// dataList is not null after a response because onResponse substitutes an
					// empty list, so an empty response shows the no-data text.
					if(null != dataList && dataList.size() > 0){
						noDataView.setVisibility(View.GONE);
					}else{
						noDataView.setVisibility(View.VISIBLE);
					}
					if(mRefreshLayout.isRefreshing()){
						mRefreshLayout.setRefreshing(false);
					}
					break;
				case HTTP_ERROR:
					isConnectingFlag = false;
					if(mRefreshLayout.isRefreshing()){
						mRefreshLayout.setRefreshing(false);
					}
					break;
				}
			}			
		};			
		
		// Starts the first load as soon as the views and handler are ready.
		handler.sendEmptyMessage(GETDATA);	
	}
		
	@Override
	protected void onPause() {
		((GlobalVariable)getApplication()).umengOnPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		((GlobalVariable)getApplication()).umengOnResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is assigned at its declaration, so this check passes and the receiver
		// registered in onCreate is removed.
		if(receiver != null){
			lbm.unregisterReceiver(receiver);
		}
	}
	
	@Override	
	public void onRefresh() {
		// A swipe during a pending request only retracts the spinner; the pending response still
		// updates the list.
		if(!isConnectingFlag){
			getDataFromServer();
		}else{
			if(mRefreshLayout.isRefreshing()){
				mRefreshLayout.setRefreshing(false);
			}
		}
	}
	
	private void getDataFromServer(){
		// Raised before the request is queued and cleared only when INITVIEW or HTTP_ERROR is
		// handled.
		isConnectingFlag = true;
		String url = ((GlobalVariable)getApplication()).getMyOrderListAPI();
		RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
		GsonRequest<MyOrderListBaseBean> gosnRequest = new GsonRequest<MyOrderListBaseBean>(
				this,Request.Method.POST,url, MyOrderListBaseBean.class,
				new Response.Listener<MyOrderListBaseBean>() {
					@Override
					public void onResponse(MyOrderListBaseBean baseBean) {
						// The whole list is replaced rather than merged; a null data field becomes
						// an empty list so getCount and the empty-state check see zero rows.
						dataList = baseBean.getData();
						if(dataList == null){
							dataList = new ArrayList<MyOrderListBaseBean.MyOrderListBean>();
						}
						handler.sendEmptyMessage(INITVIEW);					
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						// On failure the previous list stays on screen; only the flag and spinner
						// are reset.
						handler.sendEmptyMessage(HTTP_ERROR);
						FileUtil.saveLog(LOGTAG+"getDataFromServer|onGsonErrorRespinse");
					}
				},null);
		mQueue.add(gosnRequest);
	}
	
	/**
	 * The ImageView keeps its layout state until the loader's callback runs, which then makes it
	 * visible and sets the drawable.
	 */
	private void loadImage(String url,final ImageView imageView){
		((GlobalVariable)getApplication()).getAsyncImageLoader().loadDrawable(
				url, getClass().getName(), new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageDrawable(imageDrawable);
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 9 matches the requests started for type 2 and type 3 rows.
		if(requestCode == 9 && resultCode == Activity.RESULT_OK){
			handler.sendEmptyMessage(GETDATA);
		}
	}

	class MyOrderListAdapter extends BaseAdapter {
		@Override
		public int getCount() {			
			// Reports zero rows when dataList is null.
			return null != dataList ? dataList.size() : 0;
			
		}

		@Override
		public Object getItem(int position) {
			return null != dataList ? dataList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, which the click listener compares against -1.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(dataList != null && dataList.get(position) != null){
				final MyOrderListBaseBean.MyOrderListBean bean = dataList.get(position);
				
				// Each call inflates a fresh row and ignores convertView, so any view not set
				// below keeps its layout default, such as unread_icon for type 3 or reserved_at_tv
				// for types other than 4.
				convertView = inflater.inflate(R.layout.my_order_list_item, null);
				
				//未读标志
				TextView unread_icon = (TextView)convertView.findViewById(R.id.unread_icon);
				// Types 1, 2 and 4 show the dot while buyer_read is 0; type 3 uses the message
				// count below instead.
				if(bean.getType() == 1 || bean.getType() == 2 || bean.getType() == 4){//特价、砍价和维保
					if(bean.getBuyer_read() == 0){
						unread_icon.setVisibility(View.VISIBLE);
					}else{
						unread_icon.setVisibility(View.GONE);
					}
				}
				
				//未读消息
				final TextView order_msg_count = (TextView)convertView.findViewById(R.id.order_msg_count);
				if(bean.getType() == 3){
					if(bean.getBuyer_unread_cnt() > 0){
						order_msg_count.setText(String.valueOf(bean.getBuyer_unread_cnt()));
						order_msg_count.setVisibility(View.VISIBLE);
					}else{
						order_msg_count.setVisibility(View.GONE);
					}
				}else{
					order_msg_count.setVisibility(View.GONE);
				}
				
				//订单类型
				TextView order_type = (TextView)convertView.findViewById(R.id.order_type);
				// Badge by type: 1 gets the orange special-price badge, 2 and 3 share the red
				// bargain badge, 4 gets the green maintenance badge, and any other type hides it.
				if(bean.getType() == 1){
					order_type.setText("特价车");
					order_type.setTextColor(getResources().getColor(R.color.orange_color));
					order_type.setBackgroundResource(R.drawable.special_order_stroke);
					order_type.setVisibility(View.VISIBLE);
				}else if(bean.getType() == 2 || bean.getType() == 3){
					order_type.setText("砍价");
					order_type.setTextColor(getResources().getColor(R.color.red));
					order_type.setBackgroundResource(R.drawable.bargain_order_stroke);
					order_type.setVisibility(View.VISIBLE);
				}else if(bean.getType() == 4) {
					order_type.setText("保养");
					order_type.setTextColor(getResources().getColor(R.color.green_color));
					order_type.setBackgroundResource(R.drawable.maintain_order_stroke);
					order_type.setVisibility(View.VISIBLE);
				}else{
					order_type.setVisibility(View.GONE);
				}
		
				//订单编号
				TextView	order_num_tv = (TextView)convertView.findViewById(R.id.order_num_tv);
				order_num_tv.setText("订单号："+bean.getSn());	
	
				//订单状态
				TextView order_status_tv = (TextView)convertView.findViewById(R.id.order_status_tv);
				order_status_tv.setText(bean.getStatus_name());
				
				//车图标
				ImageView car_logo_iv = (ImageView)convertView.findViewById(R.id.car_logo_iv);				
				loadImage(bean.getPic(), car_logo_iv);
				
				//车型名称
				TextView model_name_tv = (TextView)convertView.findViewById(R.id.model_name_tv);
				// Series and model names are joined by one space.
				model_name_tv.setText(bean.getSeries_name()+" "+bean.getModel_name());
	
				//车报价
				TextView reserved_at_tv = (TextView)convertView.findViewById(R.id.reserved_at_tv);//维保时间
				TextView price_tv = (TextView)convertView.findViewById(R.id.price_tv);
				// Label by type, e.g. type 1 with price 98000 shows "特价：98000元"; type 4 shows a
				// total and also fills the reservation time; types 2, 3 and any others show the
				// user's bid.
				if(bean.getType() == 1){//特价车
					price_tv.setText("特价："+bean.getPrice()+"元");
				}else if(bean.getType() == 4){//维保
					price_tv.setText("总价："+bean.getPrice()+"元");
					reserved_at_tv.setText("时间："+bean.getReserved_at());
				}else{
					price_tv.setText("我的出价："+bean.getPrice()+"元");
				}
	
			}
	
			return convertView;
		}
	}
	
	class RefreshOrderListReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing close_tip_flg extra counts as false, so such a broadcast does not reload.
			if(intent.getAction().equals(REFRESH_ORDER_LIST_KEY_1)){
				boolean close_tip_flg = intent.getBooleanExtra("close_tip_flg", false);
				if(close_tip_flg){
					handler.sendEmptyMessage(GETDATA);
				}
				
			}else if(intent.getAction().equals(REFRESH_ORDER_LIST_KEY_2)){
				// This action reloads unconditionally.
				handler.sendEmptyMessage(GETDATA);
				
			}	
		}
	}		
}
