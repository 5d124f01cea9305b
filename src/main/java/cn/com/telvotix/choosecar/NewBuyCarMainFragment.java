/*
 * Builds and drives a car-buying home screen: a header with a banner or order-status pager,
 * shortcut buttons, a tip bar and two special-car cards sits above a brand list with a letter side
 * bar. onActivityCreated registers the broadcast receivers, builds the header, loads the last
 * saved payload from a private file, and then queues message 1 so getData asks the server. All
 * drawing goes through the handler: message 0 renders the data field, 1 starts a load, 3 fetches
 * skin icons, and AD_PLAYER advances the banner. HomeActivity.isHomepageStyleNew chooses between
 * two header layouts and between two request URLs. The same check must be used when receivers are
 * registered in onActivityCreated and unregistered in onDestroy.
 */
package cn.com.telvotix.choosecar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.HomeActivity;
import cn.com.telvotix.R;
import cn.com.telvotix.bargain.BargainDemandActivity;
import cn.com.telvotix.bargain.BargainLaunchActivity;
import cn.com.telvotix.bargain.BargainOrderChatRoomActivity;
import cn.com.telvotix.bargain.BargainOrderListActivity;
import cn.com.telvotix.bargain.BargainPayActivity;
import cn.com.telvotix.beans.BargainStatusBean;
import cn.com.telvotix.beans.CarBrandBean;
import cn.com.telvotix.beans.HomeBean;
import cn.com.telvotix.login.LoginActivity;
import cn.com.telvotix.special.CheapCarListActivity;
import cn.com.telvotix.special.SpecialCarDetailActivity;
import cn.com.telvotix.util.AsyncImageLoader;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.CustomProgressDialog;
import cn.com.telvotix.widget.HomeWebView;
import cn.com.telvotix.widget.MySwipeRefreshLayout;
import cn.com.telvotix.widget.SideBar;
import cn.com.telvotix.widget.loopingviewpager.LoopViewPager;
import cn.com.telvotix.widget.viewpageindicator.CirclePageIndicator;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The Volley callbacks, the LocalBroadcastManager receivers and the handler all run on the main
 * thread, so fields such as data, dataList and isConnectingFlag are read and written without
 * locking.
 */
public class NewBuyCarMainFragment extends Fragment {
	
	private View view = null;
	private LinearLayout mHeaderView = null;
	/**
	 * These 27 index characters ('*' and then A to Z) are passed to sideBar.setBar in
	 * onActivityCreated, together with brandsLV and the brand adapter.
	 */
	private final char[] sBar = { '*', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H','I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V','W', 'X', 'Y', 'Z' };
	private ListView brandsLV = null;
	/**
	 * initHeaderLayout replaces this adapter with a new one. sideBar.setListView runs after that
	 * call, so the side bar and the list share the later instance.
	 */
	private CarBrandListAdapter adapter = null;
	/**
	 * A new list is built each time brand data arrives, rather than clearing the old one. The item
	 * click listener indexes whichever list this field holds at the moment of the click.
	 */
	private List<CarBrandBean> dataList = null;
	private SideBar sideBar = null;
	private TextView mDialogText = null;

	/**
	 * Message code for the banner auto-advance. The other handler codes (0, 1 and 3) are written
	 * as bare numbers in handleMessage.
	 */
	private static final int AD_PLAYER = 4;
	
	/**
	 * Delay in milliseconds: 3000 between automatic banner moves, and the same wait after a touch
	 * on the banner ends.
	 */
	private int bannerChangeTime = 3 * 1000;
	private AdAdapter adAdapter = null;
	private BargainStatusAdapter statusAdapter = null;
	/**
	 * Registered on lbm for city changes, order tips and, in the new style only, order-list
	 * refreshes. Each of these ends in a reload or a tip update.
	 */
	private CustomReceiver c_receiver = new CustomReceiver();
	private final static String CHANGE_CITY_MESSAGE_KEY  = "change_city_broadcast";
	private final static String HOME_ORDER_TIP_MESSAGE_KEY = "home_order_tip_broadcast";
	
	private CustomProgressDialog progressDialog = null;
	private MySwipeRefreshLayout mPullToRefreshLayout = null;
	/**
	 * The latest home payload, from the cache file or from the server. It stays null until one of
	 * them succeeds, and handler cases 0 and 3 check it before using it.
	 */
	private HomeBean.HomeDataBean data = null;
	
	/**
	 * Created in onActivityCreated. Receivers and click listeners that post to it assume that
	 * method has already run.
	 */
	private Handler handler = null;
	
	private LocalBroadcastManager lbm;
	
	private final static String JPUSH_MESSAGE_KEY = "jpush_message_broadcast";
	private JpushReceiver jpush_receiver = new JpushReceiver();
	private TextView bargain_order_unread_hint = null;
	
	private ImageView pop_pic = null;
	private ImageView car_logo_iv1 = null;
	private TextView car_name_tv1 = null;
	private TextView car_price_tv1 = null;
	private TextView des_tv1 = null;
	private ImageView car_logo_iv2 = null;
	private TextView car_name_tv2 = null;
	private TextView car_price_tv2 = null;
	private TextView des_tv2 = null;
	private TextView city = null;
	private LinearLayout hot_special_layout = null;
	private LinearLayout space_layout = null;
	private LinearLayout special_car_layout_1 = null;
	private LinearLayout special_car_layout_2 = null;
	private View space_view = null;
	private LinearLayout popup_layout = null;
	private RelativeLayout banner_layout= null;
	private RelativeLayout bargain_order_layout = null;
	private LinearLayout more_btn = null;
	private RelativeLayout ask_price_layout = null;
	private RelativeLayout choose_car_layout = null;
	private RelativeLayout special_car_layout = null;
	private RelativeLayout favor_layout = null;
	
	private ViewPager bannerVP = null;
	private CirclePageIndicator bannerCPI = null;
	
	/**
	 * Collects the skin icons by button name as they finish loading. resetSkinsImage runs only
	 * once all six keys are present.
	 */
	private Map<String,Drawable> skinsDrawbleMap = new HashMap<String,Drawable>();
	
	/**
	 * True while a home request is in flight. Handler case 1 refuses to start a second request
	 * while it is set. The error listener clears it, and so does message 0 when the data came from
	 * the server.
	 */
	private boolean isConnectingFlag = false;
	
	private AlertDialog orderStatusChangeDialog = null;
	
	private LinearLayout hot_series_layout = null;
	
	private HomeBean homeBean = null;
	
	private Chronometer tip_tv = null;
	private RelativeLayout tip_layout = null;
	
	@Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Only inflates the layout and finds the list here. All wiring waits for
		// onActivityCreated, which needs the HomeActivity and the signText and sideBar views that
		// live in the activity layout.
		view = inflater.inflate(R.layout.new_buycar_main_layout, container, false);
        progressDialog = new CustomProgressDialog(getActivity());
        brandsLV = (ListView) view.findViewById(R.id.brandsLV);
        return view;
    }
	
	public void onActivityCreated(@Nullable Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		// Takes the broadcast manager held by the application object. Unregistration in onDestroy
		// uses this same lbm instance.
		lbm = ((GlobalVariable) getActivity().getApplication()).getLbm();
		IntentFilter ift1 = new  IntentFilter();
        ift1.addAction(CHANGE_CITY_MESSAGE_KEY);
        ift1.addAction(HOME_ORDER_TIP_MESSAGE_KEY);
        // The order-list refresh action is only listened for in the new style. There,
        // CustomReceiver simply queues a reload.
        if(((HomeActivity)getActivity()).isHomepageStyleNew()){//abtest
        	ift1.addAction(REFRESH_BARGAIN_ORDER_MESSAGE_KEY);
        }
		lbm.registerReceiver(c_receiver, ift1);
		
		//jpush广播 消息数设置
		if(!((HomeActivity)getActivity()).isHomepageStyleNew()){//abtest
			IntentFilter ift2 = new  IntentFilter(JPUSH_MESSAGE_KEY);
			// Registered on the activity as an ordinary broadcast receiver, not through
			// LocalBroadcastManager, so onDestroy must unregister it through getActivity() under
			// the same old-style condition.
			getActivity().registerReceiver(jpush_receiver, ift2);
		}
		
		//订单状态变化提醒
		if(((HomeActivity)getActivity()).isHomepageStyleNew()){
			IntentFilter ift3 = new IntentFilter(REFRESH_BARGAIN_ORDER_STATUS_MESSAGE_KEY);
			// Registered through LocalBroadcastManager.getInstance, not lbm. onDestroy unregisters
			// it the same way.
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(order_status_receiver, ift3); 
		}
		
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// Dispatch codes: 0 renders the data, with msg.obj 1 for server data or 0 for
				// cached data; 1 starts a request; 3 loads skin icons; AD_PLAYER moves the banner.
				switch(msg.what){
					case 0:
						dismissProgress();
						if(mPullToRefreshLayout.isRefreshing()){
							mPullToRefreshLayout.setRefreshing(false);
						}
						// an answer without data leaves the page as it is
						if(data != null){
							initViewWithData((Integer)msg.obj);
						}
						// 1: data came from the server
						if(((Integer)msg.obj) == 1){
							isConnectingFlag  = false;
						}
					break;
					
					case 1:
						// Drops the request when the fragment is detached or a load is already
						// running. Several broadcasts arriving during one request therefore
						// produce a single server call.
						if(getActivity() == null || isConnectingFlag){
							break;
						}
						mPullToRefreshLayout.setRefreshing(true);
						getData();	
					break;
					
					case 3:{
						// Skins are applied only when the payload says to show them. Six icon
						// downloads start, and each finished one lands in skinsDrawbleMap.
						if(data == null || !data.getSkins().isShow()){
							break;
						}
						loadSkinImage(data.getSkins().getConfig().getIcons().getAsk_price_icon(),"ask_price_icon");
						loadSkinImage(data.getSkins().getConfig().getIcons().getBargain_icon(),"bargain_icon");
						loadSkinImage(data.getSkins().getConfig().getIcons().getChoose_car_icon(),"choose_car_icon");
						loadSkinImage(data.getSkins().getConfig().getIcons().getSpecial_model_icon(),"special_model_icon");
						loadSkinImage(data.getSkins().getConfig().getIcons().getPromotion_icon(),"promotion_icon");
						loadSkinImage(data.getSkins().getConfig().getIcons().getDrive_icon(),"drive_icon");
					}
					break;
					
					case AD_PLAYER:
						// Clears any queued advance first, because touches, refreshes and
						// initViewWithData can all post AD_PLAYER. Without this, two timer chains
						// could run at once and double the banner speed.
						handler.removeMessages(AD_PLAYER);
						if(bannerVP != null){
							int index = nextAdItem();
							// With 3 ads and the pager on item 1, nextAdItem gives 2, so the pager
							// scrolls with animation. On item 2 it wraps to 0, so the pager jumps
							// back to the first item without animation.
							if(index > 0){
								bannerVP.setCurrentItem(nextAdItem(),true);
							}else{
								bannerVP.setCurrentItem(nextAdItem(),false);
							}
							handler.sendEmptyMessageDelayed(AD_PLAYER, bannerChangeTime);
						}
					break;
				}
			}
		
		};
		
		mPullToRefreshLayout = (MySwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		// setColorScheme is given a color resource id, and the refresh spinner uses it for its
		// animation.
		mPullToRefreshLayout.setColorScheme(R.color.orange_color);
		
		 // refresh listener
        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
            	// Stops auto-advance while the pull refresh runs. It starts again when
            	// initViewWithData finds more than one ad.
            	handler.removeMessages(AD_PLAYER);
                getData();
            }	
        });
        
        //popwindow
        popup_layout = (LinearLayout)view.findViewById(R.id.popup_layout);
        // Tapping the guide overlay hides it and releases its image. The flag stored on the
        // application prevents showPopupWindow from showing it again.
        popup_layout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				popup_layout.setVisibility(View.GONE);
				pop_pic.setImageDrawable(null);
				((GlobalVariable)getActivity().getApplication()).setShowBarginGuideFlg(true);
			}
        });
        space_view = view.findViewById(R.id.space_view);
        pop_pic = (ImageView)view.findViewById(R.id.pop_pic);
        
		dataList = new ArrayList<CarBrandBean>();
		adapter = new CarBrandListAdapter(getActivity(),dataList, ((HomeActivity)getActivity()).isHomepageStyleNew());
		// Builds the header and replaces dataList and adapter with fresh instances. It must run
		// before sideBar.setListView so the side bar receives the adapter that is actually
		// attached to brandsLV.
		initHeaderLayout(((HomeActivity)getActivity()).isHomepageStyleNew());
		
		mDialogText = (TextView) getActivity().findViewById(R.id.signText);
		mDialogText.setVisibility(View.GONE);
		sideBar = (SideBar) getActivity().findViewById(R.id.sideBar);
		sideBar.setTextView(mDialogText);
		sideBar.setBar(sBar);
		sideBar.setListView(brandsLV, adapter);
		
		
		if(dataList != null && !dataList.isEmpty()){
			sideBar.setVisibility(View.VISIBLE);
		}
		
		//读缓存
		unSerializable();
		
        // The cache read above has already queued message 0 with any saved data. Messages are
        // handled in order, so the cached page is drawn first and this message 1 then starts the
        // network load.
        handler.sendEmptyMessage(1);
	}
	
	/**
	 * Inflates one of two header layouts according to ab_flg. It finds the views that later
	 * updates fill in, attaches the header to brandsLV, and wires every shortcut button. The
	 * banner pager is set up differently for each style.
	 */
	private void initHeaderLayout(boolean ab_flg){
		
		if(!ab_flg){
			// The header is inflated without a parent because ListView.addHeaderView attaches it
			// below.
			mHeaderView = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.new_buycar_header_layout,null);			
		}else{
			mHeaderView = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.new_buycar_header_layout_ab,null);
			hot_series_layout = (LinearLayout)mHeaderView.findViewById(R.id.hot_series_layout);
		}
		
		//临时挂单
		tip_layout = (RelativeLayout)mHeaderView.findViewById(R.id.tip_layout);
		// The tip bar's Chronometer. showTip drives it, and both the close button and onResume
		// stop it.
		tip_tv = (Chronometer)mHeaderView.findViewById(R.id.tip_tv);
		LinearLayout close_btn  = (LinearLayout)mHeaderView.findViewById(R.id.close_btn);
		// Closing the tip stops the chronometer as well as hiding the bar, so no tick listener can
		// show the bar again.
		close_btn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				tip_tv.stop();
				tip_layout.setVisibility(View.GONE);
			}
			
		});
		
		//热销特价车
		hot_special_layout = (LinearLayout)mHeaderView.findViewById(R.id.hot_special_layout);
		city = (TextView)mHeaderView.findViewById(R.id.city);
		more_btn = (LinearLayout)mHeaderView.findViewById(R.id.more_btn);
		more_btn.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {	        	
	        	((GlobalVariable) getActivity().getApplication()).umengEvent(getActivity(),"FINDER_GROUPBUY");
	        	Intent intent = new Intent(getActivity(), CheapCarListActivity.class);
				// The special-car list opened from the "more" button is filtered by the current
				// city id. The special_car_layout shortcut further down opens the same screen
				// without a region.
				intent.putExtra("region_id", ((GlobalVariable) getActivity().getApplication()).getCity_id());
				startActivity(intent);
	        }
	    });
		
		special_car_layout_1 = (LinearLayout)mHeaderView.findViewById(R.id.special_car_layout_1);
		car_logo_iv1 = (ImageView)mHeaderView.findViewById(R.id.car_logo_iv1);
		car_name_tv1 = (TextView)mHeaderView.findViewById(R.id.car_name_tv1);
		car_price_tv1 = (TextView)mHeaderView.findViewById(R.id.car_price_tv1);
		des_tv1 = (TextView)mHeaderView.findViewById(R.id.des_tv1);
		
		special_car_layout_2 = (LinearLayout)mHeaderView.findViewById(R.id.special_car_layout_2);
		car_logo_iv2 = (ImageView)mHeaderView.findViewById(R.id.car_logo_iv2);
		car_name_tv2 = (TextView)mHeaderView.findViewById(R.id.car_name_tv2);
		car_price_tv2 = (TextView)mHeaderView.findViewById(R.id.car_price_tv2);
		des_tv2 = (TextView)mHeaderView.findViewById(R.id.des_tv2);
		
		// The two card widths depend on screen width, so they are set in code before any data
		// arrives.
		setSpecialCarLayoutWidth();
		
		
		space_layout = (LinearLayout)mHeaderView.findViewById(R.id.space_layout);
		
		// A fresh list and adapter are created here as well. Only the first call attaches them,
		// through the getAdapter check below.
		dataList = new ArrayList<CarBrandBean>();
		adapter = new CarBrandListAdapter(getActivity(),dataList, ((HomeActivity)getActivity()).isHomepageStyleNew());
		// The header is added before setAdapter, which older ListView versions require. The null
		// check stops a second call from adding the header twice.
		if(brandsLV.getAdapter() == null){
			brandsLV.addHeaderView(mHeaderView);
			brandsLV.setAdapter(adapter);
		}
		
		brandsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {   	
		    	// The header row reports id -1 through ListView's header-wrapping adapter. This
		    	// filters out taps on the header so only brand rows navigate.
		    	if(id != -1){
		    		((GlobalVariable) getActivity().getApplication()).umengEvent(getActivity(),"INDEX_BRAND_CLICK");
		    		Intent intent = new Intent(getActivity(), ChooseCarSeriesListOnLineActivity.class);	
		    		intent.putExtra("fromHomeFLg", true);
		    		// The row id is used directly as an index into dataList to get the brand id
		    		// and name.
		    		intent.putExtra("brand_id", dataList.get((int)id).getId());
		    		intent.putExtra("brand_name", dataList.get((int)id).getName());
		    		startActivity(intent);
		    	}
		    }
		
		});
		
		//询价
		if(!ab_flg){
			LinearLayout ask_price_btn = (LinearLayout)mHeaderView.findViewById(R.id.ask_layout);
			ask_price_btn.setOnClickListener(new OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	((GlobalVariable)getActivity().getApplication()).umengEvent(getActivity(),"FINDER_INQUIRY");
		        	Intent intent = new Intent(getActivity(), AskPriceActivity.class);
					startActivity(intent);
		        }
		    });
			
			//帮我砍
		    LinearLayout bargain_btn = (LinearLayout)mHeaderView.findViewById(R.id.bargain_layout);
		    bargain_btn.setOnClickListener(new OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	((GlobalVariable)getActivity().getApplication()).umengEvent(getActivity(),"BARGAIN_CLICK");
					Intent it=new Intent(getActivity(),BargainLaunchActivity.class);	
					startActivity(it);
		        }
		    });
		    
		    //我的砍单
		    bargain_order_unread_hint = (TextView)mHeaderView.findViewById(R.id.bargain_order_unread_hint);
			// The unread badge shows the count as is up to 99. For example, 5 shows "5" and 150
			// shows "99+". Zero or less hides the badge.
			int cnt = ((GlobalVariable)getActivity().getApplication()).getBargain_order_cnt();
			if(cnt > 0){
				bargain_order_unread_hint.setVisibility(View.VISIBLE);
				if(cnt <= 99){
					bargain_order_unread_hint.setText(cnt + "");
				}else{
					bargain_order_unread_hint.setText("99+");
				}
			}else{
				bargain_order_unread_hint.setVisibility(View.GONE);
			}
			bargain_order_layout = (RelativeLayout)mHeaderView.findViewById(R.id.bargain_order_layout);
			bargain_order_layout.setOnClickListener(new OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	((GlobalVariable)getActivity().getApplication()).umengEvent(getActivity(),"ORDER_BUTTON_CLICK");
		        	Intent intent = new Intent();
		        	// Anonymous users are sent to login and keep their badge. Signed-in users open
		        	// the order list, and their stored count and badge are reset to zero.
		        	if(((GlobalVariable)getActivity().getApplication()).isAnony()){
						intent.setClass(getActivity(), LoginActivity.class);
					}else{
						intent.setClass(getActivity(), BargainOrderListActivity.class);
						((GlobalVariable)getActivity().getApplication()).setBargain_order_cnt(0);
						bargain_order_unread_hint.setText("");
						bargain_order_unread_hint.setVisibility(View.GONE);
					}
					startActivity(intent);
		        }
		    });
		    
		}else{
			//询价
		    ask_price_layout = (RelativeLayout)mHeaderView.findViewById(R.id.ask_price_layout);
		    ask_price_layout.setOnClickListener(new OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	((GlobalVariable)getActivity().getApplication()).umengEvent(getActivity(),"FINDER_INQUIRY");
		        	Intent intent = new Intent(getActivity(), AskPriceActivity.class);
					startActivity(intent);
		        }
		    });    
		}
		
		//按需选车
	    choose_car_layout = (RelativeLayout)mHeaderView.findViewById(R.id.choose_layout);
	    choose_car_layout.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	((GlobalVariable)getActivity().getApplication()).umengEvent(getActivity(),"FINDER_CHOOSECARS");
	        	Intent it=new Intent(getActivity(),ChooseCarByRequirementActivity.class);	       
				startActivity(it);
	        }
    	});
	    
	    //特价车
	    special_car_layout = (RelativeLayout)mHeaderView.findViewById(R.id.special_car_layout);
	    special_car_layout.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	((GlobalVariable)getActivity().getApplication()).umengEvent(getActivity(),"FINDER_GROUPBUY");
	        	Intent intent = new Intent(getActivity(), CheapCarListActivity.class);
				startActivity(intent);
	        }
	    });    
	    
	    //车型优惠
	    favor_layout = (RelativeLayout)mHeaderView.findViewById(R.id.favor_layout);
	    favor_layout.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	((GlobalVariable)getActivity().getApplication()).umengEvent(getActivity(),"FINDER_BENEFIT");
	        	Intent intent = new Intent(getActivity(), FavorListActivity.class);	
	        	intent.putExtra("series_id", "");
        		intent.putExtra("action", 0);
	    	    startActivity(intent);
	        }
	    });    
		
		banner_layout = (RelativeLayout)mHeaderView.findViewById(R.id.banner_layout);
		
		// Old style: the banner height follows screen width, and the looping pager pauses
		// auto-advance whenever it is touched.
		if(!ab_flg){
			 setBannerHeight(getBannerHeight());
			 bannerVP = (LoopViewPager)mHeaderView.findViewById(R.id.bannerVP);
			 bannerVP.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						handler.removeMessages(AD_PLAYER);
						// Every touch event removes the pending advance. Only ACTION_UP schedules
						// a new one, one bannerChangeTime later.
						if(MotionEvent.ACTION_UP == event.getAction()){
							handler.sendEmptyMessageDelayed(AD_PLAYER, bannerChangeTime);	
						}
						// Returning false leaves the event to the pager, so swiping still works.
						return false;
					}
				});
		}else{//abtest
			bannerVP = (ViewPager)mHeaderView.findViewById(R.id.bannerVP);
			// New style: three pages are kept off screen on each side, with a spacing dimension
			// between pages, for the order-status cards.
			bannerVP.setOffscreenPageLimit(3);
			bannerVP.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.requirement_table_item_spacing));//设置page间间距
		}
		 bannerCPI = (CirclePageIndicator)mHeaderView.findViewById(R.id.bannerCPI);
	}
	
	/**
	 * Shows a single order-status dialog whose confirm button opens the chat room for order_id.
	 */
	private void showStateChangeDailog(String content, final String order_id){
		// An earlier dialog is dismissed first, so a new alert replaces the old one instead of
		// stacking over it.
		if(orderStatusChangeDialog != null){
			orderStatusChangeDialog.dismiss();
			orderStatusChangeDialog = null;
		}
		orderStatusChangeDialog = new AlertDialog.Builder(getActivity()).create();
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.bargain_order_status_tip_dialog,null);
		TextView content_tv = (TextView)layout.findViewById(R.id.content);
		content_tv.setText(content);
        layout.findViewById(R.id.cancelTV).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderStatusChangeDialog.dismiss();
			}
        });
        
        layout.findViewById(R.id.confirmTV).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((GlobalVariable)getActivity().getApplication()).umengEvent(getActivity(),"PAGE_OPEN");
				Intent intent = new Intent(getActivity(), BargainOrderChatRoomActivity.class);
        		intent.putExtra("order_id", order_id);
        		startActivity(intent);
        		orderStatusChangeDialog.dismiss();
			}
        });
        orderStatusChangeDialog.setView(layout);
        orderStatusChangeDialog.show();
	}
	
	private void showActivieDailog(){
		// The activity dialog is shown only when the payload has an active entry with a non-empty
		// image URL.
		if(data != null && data.getActive() != null && data.getActive().getImg_url() != null && StringUtils.isNotEmpty(data.getActive().getImg_url())){
			final Dialog alertDialog = new Dialog(getActivity(), R.style.active_dialog);
			View layout = LayoutInflater.from(getActivity()).inflate(R.layout.home_active_dialog,null);
			TextView close_btn =  (TextView)layout.findViewById(R.id.close_btn);
			close_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			final ImageView pic = (ImageView)layout.findViewById(R.id.pic);
			 loadImage(data.getActive().getImg_url(),pic);
			 pic.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// If the activity needs login and the user is anonymous, tapping the
						// picture opens login instead of the web page.
						if(data.getActive().isNeed_login() && ((GlobalVariable)getActivity().getApplication()).isAnony()){
							Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
							startActivity(loginIntent);
						}else{
							Intent intent = new Intent(getActivity(), HomeWebView.class);
							intent.putExtra("url", data.getActive().getUrl());
							intent.putExtra("title", data.getActive().getTitle());
							intent.putExtra("share_flg", data.getActive().isNeed_share());
							intent.putExtra("content", data.getActive().getContent());
							startActivity(intent);
						}
					}
				});
			
			alertDialog.setContentView(layout);
			// A tap outside does not close the dialog. Only close_btn, or the back key through
			// Dialog's default cancel, dismisses it.
			alertDialog.setCanceledOnTouchOutside(false); 
			alertDialog.show();
			
	     }
	}
	
	// action: 1 = data from the server, 0 = data from the local cache
	private void initViewWithData(int action){
		
		//订单状态提醒
		if(data.isHas_bargain_alert() && action == 1){
			  // The order alert and the activity dialog appear only for server data (action 1).
			  // Redrawing from the cache therefore never shows an old alert again.
			  showStateChangeDailog(data.getBargain_alert(), data.getBargain_order_id());
		}
		
		if(action == 1){
			showActivieDailog();
		}
		
		if(((HomeActivity)getActivity()).isHomepageStyleNew()){//abtest
			
			// In the new style, hot series and the status pager are rebuilt only from server data.
			// A cached draw leaves them as they are.
			if(action == 1){
				
				if(data.getIndex_hot_series() != null && data.getIndex_hot_series().size() > 0){
					hot_series_layout.removeAllViews();
					// Four hot-series items fill one screen width. For example, a 1080-pixel
					// screen gives items 270 pixels wide.
					final int item_width = ((GlobalVariable)getActivity().getApplication()).getScreenWidth()/4;
					for(HomeBean.IndexHotSeriesBean hs_bean: data.getIndex_hot_series()){
						LinearLayout layout = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.index_hot_series_item,null);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item_width, ViewGroup.LayoutParams.WRAP_CONTENT);
						layout.setLayoutParams(lp);
						
						ImageView logo = (ImageView)layout.findViewById(R.id.logo);
				        TextView series_name_tv = (TextView)layout.findViewById(R.id.series_name_tv);
				        TextView flow_cnt_tv = (TextView)layout.findViewById(R.id.flow_cnt_tv);
				        ImageView mark = (ImageView)layout.findViewById(R.id.mark);
				        
				        loadImage(hs_bean.getPic(), logo);
				        series_name_tv.setText(hs_bean.getName());
				        flow_cnt_tv.setText(hs_bean.getFlow_cnt());
				        // Mark values 1, 2 and 3 pick one of three background drawables. Any other
				        // value leaves the mark without a background.
				        if(hs_bean.getMark() == 1){
				        	mark.setBackgroundResource(R.drawable.market_price_up);
				        }else if(hs_bean.getMark() == 2){
				        	mark.setBackgroundResource(R.drawable.market_price_down);
				        }else if(hs_bean.getMark() == 3){
				        	mark.setBackgroundResource(R.drawable.market_price_n);
				        }
				        // Each item carries its bean as a tag, so a single listener shape can read
				        // the series id, name and picture when clicked.
				        layout.setTag(hs_bean);
				        layout.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View view) {
								HomeBean.IndexHotSeriesBean bean = (HomeBean.IndexHotSeriesBean)view.getTag();
								Intent intent = new Intent(getActivity(), SeriesActivity.class);
								intent.putExtra("series_id", bean.getId());
		  						intent.putExtra("series_name", bean.getName());
		  						intent.putExtra("logo", bean.getPic());
								startActivity(intent);
							}
				        });
				        hot_series_layout.addView(layout);
					}
					hot_series_layout.setVisibility(View.VISIBLE);
				}
				
				//砍价状态
				ArrayList<BargainStatusBean> statusList = data.getLists();
				// A missing list becomes an empty one, so the launch card below still has a slot.
				if(statusList == null){
					statusList = new ArrayList<BargainStatusBean>();
				}
				BargainStatusBean statusBean = new BargainStatusBean();
				 // A blank bean is appended to the payload's own list. BargainStatusAdapter
				 // renders the last position as the launch card, whatever that bean holds.
				 statusList.add(statusBean);//add value at the end
				
				if(statusAdapter == null){
					statusAdapter = new BargainStatusAdapter(statusList);
					bannerVP.setAdapter(statusAdapter);
				}else{
					statusAdapter.setData(statusList);
					bannerVP.setAdapter(statusAdapter);
				}
				bannerCPI.setViewPager(bannerVP);
				// The list always holds at least the appended bean, so in this style the count is
				// at least 1 and the banner is shown.
				if(statusAdapter.getCount() > 0){
					banner_layout.setVisibility(View.VISIBLE); 
				 }else{
					banner_layout.setVisibility(View.GONE); 
				 }
			}
		}else{
			//顶部广告
			if(adAdapter == null){
				// Old style: the ad list comes from each payload, cached or not. The adapter is
				// created once and then only has its data swapped.
				adAdapter = new AdAdapter(data.getAd_list());
				bannerVP.setAdapter(adAdapter);
			}else{
				adAdapter.setData(data.getAd_list());
				// setAdapter is called again after setData so the pager rebuilds its pages from
				// the new list. bannerCPI is then rebound to the pager.
				bannerVP.setAdapter(adAdapter);
			}
			bannerCPI.setViewPager(bannerVP);
			
			if(adAdapter.getCount() > 0){
			    banner_layout.setVisibility(View.VISIBLE); 
			}else{
				banner_layout.setVisibility(View.GONE);
			}

			// Auto-advance starts only when there are at least two ads. A single ad stays still.
			if (1 < adAdapter.getCount()) {
				handler.sendEmptyMessageDelayed(AD_PLAYER, bannerChangeTime);
			}
		}
		
		//品牌列表
		ArrayList<HomeBean.BrandListBean> brands = data.getBrands();
		// Brand groups are flattened into one list in server order. Each brand takes its group key
		// as its pinyin, which the adapter and side bar work from.
		if(brands != null && !brands.isEmpty()){
			dataList = new ArrayList<CarBrandBean>();
			for(HomeBean.BrandListBean listBean: brands){
				for(HomeBean.BrandBean brandBean: listBean.getList()){
					CarBrandBean bean = new CarBrandBean();
					bean.setPinyin(listBean.getKey());
					bean.setId(brandBean.getId());
					bean.setLogo(brandBean.getLogo());
					bean.setName(brandBean.getName());
					bean.setSales_cnt(brandBean.getSales_cnt());
					bean.setBargain_cnt(brandBean.getBargain_cnt());
					dataList.add(bean);
					// The side bar becomes visible once any brand is added. With no brands it
					// keeps whatever visibility it had.
					sideBar.setVisibility(View.VISIBLE);
				}
			}
			adapter.setDataList(dataList);
			adapter.notifyDataSetChanged();
			space_layout.setVisibility(View.VISIBLE);
		}else{
			space_layout.setVisibility(View.GONE);
		}
		
		//热销特价车
		HomeBean.SpecialCarBean special_cars = data.getSpecial_cars();
		// The hot-special section needs show status 1 and at least two cars. Only the first two
		// are shown, and with fewer than two the whole section is hidden.
		if(special_cars != null && special_cars.getShow_special_status() == 1 && special_cars.getCars() != null && special_cars.getCars().size() >= 2){
			city.setText(((GlobalVariable)getActivity().getApplication()).getCity() + "热销特价车");
			final HomeBean.CarBean bean1 = special_cars.getCars().get(0);
			resetImageView(car_logo_iv1);
			loadImage(bean1.getImg(),car_logo_iv1);
			car_name_tv1.setText(bean1.getFull_name());
			// isDroped chooses the prefix, and the price difference is formatted by
			// Util.formatNumber with the 2,2 arguments before the unit is added.
			if(bean1.isDroped()){
				car_price_tv1.setText("降 " + Util.formatNumber(bean1.getDif_price(),2,2) + "万");
			}else{
				car_price_tv1.setText("涨 " + Util.formatNumber(bean1.getDif_price(),2,2) + "万");
			}
			des_tv1.setText(bean1.getExpired_des());
			// The listener captures bean1 at draw time, so a later redraw replaces the listener
			// rather than changing what this one opens.
			special_car_layout_1.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	Intent intent = new Intent(getActivity(), SpecialCarDetailActivity.class);
					intent.putExtra("special_models_id", bean1.getId());
					startActivity(intent);
		        }
		    });
			
			final HomeBean.CarBean bean2 = special_cars.getCars().get(1);
			resetImageView(car_logo_iv2);
			loadImage(bean2.getImg(),car_logo_iv2);
			car_name_tv2.setText(bean2.getFull_name());
			if(bean2.isDroped()){
				car_price_tv2.setText("降 " + Util.formatNumber(bean2.getDif_price(),2,2) + "万");
			}else{
				car_price_tv2.setText("涨 " + Util.formatNumber(bean2.getDif_price(),2,2) + "万");
			}
			des_tv2.setText(bean2.getExpired_des());
			special_car_layout_2.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	Intent intent = new Intent(getActivity(), SpecialCarDetailActivity.class);
					intent.putExtra("special_models_id", bean2.getId());
					startActivity(intent);
		        }

		    });
			hot_special_layout.setVisibility(View.VISIBLE);
		}else{
			hot_special_layout.setVisibility(View.GONE);
		}

		// Only the old style shows the bargain guide overlay. It runs after the banner adapter is
		// set because it sizes the spacer from adAdapter's count.
		if(!((HomeActivity)getActivity()).isHomepageStyleNew()){//abtest
			showPopupWindow();
		}
	}

	
	private void dismissProgress(){
		 // Safe to call in either state: it only dismisses a dialog that exists and is showing.
		 if(progressDialog != null && progressDialog.isShowing()){
			 progressDialog.dismiss();
	     }
	}
	
	
	 public void onDestroy() {
	        super.onDestroy();
	        dismissProgress();
	        // Each unregister below mirrors the matching registration condition in
	        // onActivityCreated. Context.unregisterReceiver throws IllegalArgumentException for a
	        // receiver that was never registered.
	        if (c_receiver != null) {
	        	lbm.unregisterReceiver(c_receiver);
	        }
	        
	        if(jpush_receiver != null && !((HomeActivity)getActivity()).isHomepageStyleNew()){//abtest
	        	getActivity().unregisterReceiver(jpush_receiver);
	        }
	        
	        if(order_status_receiver != null && ((HomeActivity)getActivity()).isHomepageStyleNew()){
	        	LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(order_status_receiver); 
	        }

	        if(handler != null){
				// Clears every queued message, including pending loads and banner advances, so
				// nothing runs against a destroyed view.
				handler.removeCallbacksAndMessages(null);
		     }
	        // The home request in flight is cancelled, so its answer never reaches this fragment.
	        ((GlobalVariable) getActivity().getApplication()).getRequestQueue().cancelAll(getClass().getName());
	 }
	 
	 /**
	  * Posts the region, screen size and channel to the URL chosen by style. A response is stored
	  * in data and then drawn through the handler. The request carries the class-name tag that
	  * onDestroy cancels by.
	  */
	 private void getData(){
		 // Set before the request is queued. It is cleared by the error listener or by message 0
		 // with action 1, so a load that never answers keeps case 1 from starting another.
		 isConnectingFlag = true;
		 String url = "";
		 if(((HomeActivity)getActivity()).isHomepageStyleNew()){//abtest
		     url = ((GlobalVariable)getActivity().getApplication()).getIndexBargainListAPI();
		 }else{
			 url = ((GlobalVariable)getActivity().getApplication()).getHomeAPI();	
		 }
		 String umengChannel = ((GlobalVariable)getActivity().getApplication()).getUmengChannel();
		 // For example, a 1080-pixel screen sends "1080,335", with the height from
		 // getBannerHeight.
		 String size = ((GlobalVariable)getActivity().getApplication()).getScreenWidth() + "," + getBannerHeight();
		 Map<String, String> parameter = new HashMap<String, String>(); 
	     // A blank channel name is sent as "android".
	     if(StringUtils.isBlank(umengChannel)){
			umengChannel = "android";
		 }
	     parameter.put("app_from", umengChannel);
	     parameter.put("size", size);
	     parameter.put("region_id", ((GlobalVariable)getActivity().getApplication()).getCity_id());
		 RequestQueue mQueue = ((GlobalVariable) getActivity().getApplication()).getRequestQueue();
		 GsonRequest<HomeBean> gsonRequest = new GsonRequest<HomeBean>(getActivity(), Request.Method.POST, 
				 url, 
				 HomeBean.class,
				 new Response.Listener<HomeBean>() {

	            @Override
	            public void onResponse(final HomeBean response) {
	            	homeBean = response;
	            	// Only the inner data object is kept for drawing. If it is null, message 0
	            	// just stops the spinner and leaves the page as it is.
	            	data = response.getData();
	            	Message msg = new Message();
	                msg.what = 0;
	                msg.obj = 1;
	                // Action 1 marks server data: this enables the alert and activity dialogs, the
	                // new-style sections, and clears isConnectingFlag.
	                handler.sendMessage(msg);
	                
					// Skin icons are requested in a separate message, queued after the draw.
					handler.sendEmptyMessage(3);
					
					// Both cache files are written synchronously in this callback, before the
					// queued draw messages run.
					serializable();
					serializableHotSeries();
	            }
				},
				 new GsonErrorListener(getActivity()){
						@Override
						public void onGsonErrorRespinse(VolleyError error) {
							isConnectingFlag = false;
							dismissProgress();
							if(mPullToRefreshLayout.isRefreshing()){
								mPullToRefreshLayout.setRefreshing(false);
							}
						}
				},parameter);
		 // The tag lets onDestroy cancel this request through cancelAll.
		 gsonRequest.setTag(getClass().getName());
		 mQueue.add(gsonRequest);
	 }
	 
	 /**
	  * Returns the banner index after the current one, or wraps to 0 at the end. It returns 0 when
	  * there is no adapter or no ads. For example, with a count of 3, index 1 gives 2 and index 2
	  * gives 0.
	  */
	 private int nextAdItem(){
    	int index = 0;
    	if(adAdapter != null && adAdapter.getCount() > 0){
    		index = bannerVP.getCurrentItem();
    		if(index + 1 <= adAdapter.getCount() - 1){
    			index += 1;
    		}else{
    			index = 0;
    		}
    	}
    	return index;
     }
	 
	 /**
	  * Ad pages are fragments built from each ad's bundle. FragmentStatePagerAdapter keeps only
	  * the saved state of off-screen pages.
	  */
	 private class AdAdapter  extends FragmentStatePagerAdapter {
	    	
	        private List<HomeBean.AdBean> mData = null;
	        
	
	        public AdAdapter(List<HomeBean.AdBean> data) {
	            super(getFragmentManager());
	            mData = data;
	        }
	        
	        @Override
	        public Fragment getItem(int position) {
	        	 // The pager position goes through LoopViewPager.toRealPosition before indexing
	        	 // mData, so positions used for looping map back into the real ad list.
	        	 int toRealPosition = LoopViewPager.toRealPosition(position, getCount());
	             Bundle bundle = new Bundle();
	             bundle.putString("src", mData.get(toRealPosition).getImg_url());
	             bundle.putString("url",mData.get(toRealPosition).getUrl());
	             bundle.putString("title",mData.get(toRealPosition).getTitle());
	             bundle.putString("content", mData.get(toRealPosition).getContent());
	             bundle.putBoolean("need_login", mData.get(toRealPosition).isNeed_login());
	             bundle.putBoolean("share_flg", mData.get(toRealPosition).isNeed_share());
	             // AdFragment receives the image URL, link, title, content and login and share
	             // flags as arguments.
	             return Fragment.instantiate(getActivity(),  AdFragment.class.getName(), bundle);
	        }
	
	        public void setData(List<HomeBean.AdBean> data) {
	            this.mData = data;
	        }
	
	        @Override
	        public int getCount() {
	            // A null ad list counts as zero pages, which hides the banner layout.
	            return mData != null ? mData.size() : 0;
	        }
	    }
	
	
	 /**
	  * The banner height is the screen width times 0.310559, rounded. For example, 1080 pixels
	  * gives 1080 × 0.310559 = 335.4, so 335.
	  */
	 private int getBannerHeight(){
		float banner_scale = 0.310559f;
		float width = ((GlobalVariable)getActivity().getApplication()).getScreenWidth();
	    return Math.round(width * banner_scale);
	 }
	 
	 private void setBannerHeight(int height){
		// The cast needs banner_layout to sit inside a LinearLayout. Any other parent makes it
		// fail with ClassCastException.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)banner_layout.getLayoutParams();
		lp.height = height;
		banner_layout.setLayoutParams(lp);
	}
	 
	 private void setSpecialCarLayoutWidth(){
		 // Each card gets half of the screen width minus 24 dip. For example, if dipTopx gives 72
		 // for a 1080-pixel screen, (1080 − 72) / 2 = 504.
		 int width = (int)Math.round(((((GlobalVariable)getActivity().getApplication()).getScreenWidth()-Util.dipTopx(24,getResources().getDisplayMetrics().density))/2.0));
		 LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)special_car_layout_1.getLayoutParams();
		 lp1.width = width;
		 special_car_layout_1.setLayoutParams(lp1);
		 LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)special_car_layout_2.getLayoutParams();
		 lp2.width = width;
		 special_car_layout_2.setLayoutParams(lp2);
	 }
	
	 /**
	  * Writes the current data to a private file, followed by a true marker. It returns false,
	  * after printing the stack trace, on any exception.
	  */
	 private boolean serializable() {   
		 boolean saved;
		 try {   
			 String filename = "new_buycar_main.ser";
			 // Util.removeSerCache is given the files directory before the new file is opened for
			 // writing.
			 Util.removeSerCache(getActivity().getFilesDir());
			 FileOutputStream fos = getActivity().openFileOutput(filename,Context.MODE_PRIVATE);
			 ObjectOutputStream os = new ObjectOutputStream(fos);  
			 // The write order (object, then boolean) must match unSerializable, which reads them
			 // back in the same order.
			 os.writeObject(data);//保存对象 
			 os.writeBoolean(true);
			 os.flush();   
			 os.close();
			 fos.close();
			 saved = true;
		} catch (Exception ex) { 
			ex.printStackTrace();   
			saved =  false;
		}
		return saved;
	 }
	 
	 /**
	  * Reads the payload and marker back in the order serializable wrote them. If data is present,
	  * it queues message 0 with action 0 so the cached page is drawn. Any failure, such as a
	  * missing file or a class that no longer matches, is caught and returns false, and the page
	  * then waits for the server.
	  */
	 @SuppressWarnings("resource")
	 private boolean unSerializable(){
		 boolean loaded;
		 try { 
			 	String filename = "new_buycar_main.ser";
			 	FileInputStream fis = getActivity().openFileInput(filename);
			 	ObjectInputStream oin = new ObjectInputStream(fis);
			 	data = (HomeBean.HomeDataBean)oin.readObject();
			 	oin.readBoolean();
			 	oin.close();
			 	fis.close();//关闭输入流
			 	if(data != null){
			 		Message msg = new Message();
			 		msg.what = 0;
			 		msg.obj = 0;
			 		handler.sendMessage(msg);
			 	}
		 		// Reports success even when the stored object was null. In that case nothing is
		 		// queued for drawing.
		 		loaded = true;
		 } catch (Exception ex) { 
				ex.printStackTrace();   
				loaded =  false;
		 }
		 return loaded;
	 }
	 
	/**
	 * Saves only the hot-series part of the payload to its own file. It uses the same
	 * object-then-marker layout and the same false-on-exception result.
	 */
	private boolean serializableHotSeries() {   
		 boolean saved;
		 try {   
			 String filename = "hotSeries.er";
			 Util.removeSerCache(getActivity().getFilesDir());
			 FileOutputStream fos = getActivity().openFileOutput(filename,Context.MODE_PRIVATE);
			 ObjectOutputStream os = new ObjectOutputStream(fos);
			 os.writeObject(data.getHot_series());//保存对象
			 os.writeBoolean(true);
			 os.flush();   
			 os.close();
			 fos.close();
			 saved = true;
		} catch (Exception ex) { 
			ex.printStackTrace();   
			saved =  false;
		}
		return saved;
	 }
	
	/*广播接收*/
    class CustomReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			  // A city change always reloads. An order tip reloads in the new style and updates
			  // the tip bar in the old style. The order-list refresh action, registered only in
			  // the new style, also reloads.
			  if(intent.getAction().equals(CHANGE_CITY_MESSAGE_KEY)){
				  handler.sendEmptyMessage(1);
			  }else if(intent.getAction().equals(HOME_ORDER_TIP_MESSAGE_KEY)){
				  if(((HomeActivity)getActivity()).isHomepageStyleNew()){
					  handler.sendEmptyMessage(1);
				  }else{
					  showTip(intent);
				  }
			  }else if(intent.getAction().equals(REFRESH_BARGAIN_ORDER_MESSAGE_KEY)){//abtest
				  handler.sendEmptyMessage(1);
			  }
		}
    	
    }
    
    /**
     * Registered only in the old style, where bargain_order_unread_hint exists. It redraws the
     * badge from the count stored on the application, using the same 99 cap as the header.
     */
    class JpushReceiver extends BroadcastReceiver{

  		@Override
  		public void onReceive(Context context, Intent intent) {
  			int cnt = ((GlobalVariable)getActivity().getApplication()).getBargain_order_cnt();
  			if(cnt > 0){
  				bargain_order_unread_hint.setVisibility(View.VISIBLE);
  				if(cnt <= 99){
  					bargain_order_unread_hint.setText(cnt + "");
  				}else{
  					bargain_order_unread_hint.setText("99+");
  				}
  			}else{
  				bargain_order_unread_hint.setVisibility(View.GONE);
  			}
  		}
    }
    
    @Override
    public void onDestroyView(){
		super.onDestroyView();
		// When the view goes, banner auto-advance stops. Other queued messages are cleared in
		// onDestroy.
		handler.removeMessages(AD_PLAYER);
     }
		
    @Override
	public void onPause() {
		super.onPause();
		((GlobalVariable)getActivity().getApplication()).umengOnPageEnd("NewBuyCarMainFragment");
    }

	@Override
	public void onResume() {
		super.onResume();
		((GlobalVariable)getActivity().getApplication()).umengOnPageStart("NewBuyCarMainFragment");
		// On return, an anonymous user no longer sees the tip bar, and its chronometer is stopped.
		if(((GlobalVariable)getActivity().getApplication()).isAnony() && tip_layout != null){
			tip_layout.setVisibility(View.GONE);
			if(tip_tv != null){
			   tip_tv.stop();
			}
		}
    }
	
	public void onDetach() {  
	    super.onDetach();  
    }
	
	
	/**
	 * Loads through the application's async image loader under this class name. On arrival, the
	 * target is made visible and given the drawable.
	 */
	private void loadImage(String url,final ImageView imageView){
		((GlobalVariable)getActivity().getApplication()).getAsyncImageLoader().loadDrawable(url, this.getClass().getName(), new AsyncImageLoader.ImageCallback(){
				@Override
				public void imageLoaded(Drawable imageDrawable) {
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageDrawable(imageDrawable);
				}
        });
    }
	
	/**
	 * Stores each skin icon under its button name. The six names are distinct, so the map reaches
	 * size 6 only after every icon has arrived once.
	 */
	private void loadSkinImage(String url, final String btn_name){
		((GlobalVariable)getActivity().getApplication()).getAsyncImageLoader().loadDrawable(url, this.getClass().getName(), new AsyncImageLoader.ImageCallback(){
				@Override
				public void imageLoaded(Drawable imageDrawable) {
					skinsDrawbleMap.put(btn_name,imageDrawable);
					// Later callbacks overwrite existing keys and keep the size at 6, so each of
					// them applies the skins again.
					if(skinsDrawbleMap.size() == 6){
						resetSkinsImage();
					}
				}
        });
    }
	
	@SuppressLint("NewApi")
	private void resetSkinsImage(){
     	// The corner radius is 4 dip converted to pixels at the current density.
     	int roundRadius = Util.dipTopx(4,getResources().getDisplayMetrics().density);
     	//ask_btn
     	int fillColor = Color.parseColor(data.getSkins().getConfig().getColors().getAsk_price_btn());
      	// The fill color above comes from Color.parseColor, which throws IllegalArgumentException
      	// for text it cannot parse, such as a color without its leading '#'.
      	GradientDrawable gd = new GradientDrawable();
      	gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        mHeaderView.findViewById(R.id.ask_layout).setBackground(gd);
        
        //bargain_btn
        fillColor = Color.parseColor(data.getSkins().getConfig().getColors().getBargain_btn());
      	GradientDrawable gd1 = new GradientDrawable();
      	gd1.setColor(fillColor);
        gd1.setCornerRadius(roundRadius);
        mHeaderView.findViewById(R.id.bargain_layout).setBackground(gd1);
        
        // Each header icon takes its drawable from skinsDrawbleMap by the key used in handler case
        // 3.
        mHeaderView.findViewById(R.id.ask_icon).setBackground(skinsDrawbleMap.get("ask_price_icon"));
        mHeaderView.findViewById(R.id.bargain_icon).setBackground(skinsDrawbleMap.get("bargain_icon"));
        mHeaderView.findViewById(R.id.choose_logo).setBackground(skinsDrawbleMap.get("choose_car_icon"));
        mHeaderView.findViewById(R.id.special_car_logo).setBackground(skinsDrawbleMap.get("special_model_icon"));
        mHeaderView.findViewById(R.id.favor_logo).setBackground(skinsDrawbleMap.get("promotion_icon"));
        mHeaderView.findViewById(R.id.bargain_logo).setBackground(skinsDrawbleMap.get("drive_icon"));
        
    }
	
	/**
	 * Sizes a car picture to half of the screen width minus 25 dip, in a 4:3 ratio. For example,
	 * if dipTopx gives 75 on a 1080-pixel screen, the width is round(502.5) = 503 and the height
	 * is round(377.25) = 377.
	 */
	private void resetImageView(ImageView imageView){
		int width = (int)Math.round(((((GlobalVariable)getActivity().getApplication()).getScreenWidth()-Util.dipTopx(25,getResources().getDisplayMetrics().density))/2.0));
		int height = (int)Math.round(width * 3.0/4);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)imageView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		imageView.setLayoutParams(lp);
	}
	 
	/**
	 * Shows the bargain guide overlay until it has been dismissed once.
	 */
	private void showPopupWindow(){
		  boolean firstFlg = ((GlobalVariable)getActivity().getApplication()).isShowBarginGuideFlg();
		  if(!firstFlg){
			  if(adAdapter != null && adAdapter.getCount() > 0){
        	     // The spacer matches the banner height when ads exist, so the guide picture sits
        	     // below the banner. With no ads the spacer is 0.
        	     LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)space_view.getLayoutParams();
	             lp.height = getBannerHeight();
        	     space_view.setLayoutParams(lp);
             }else{
            	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)space_view.getLayoutParams();
 	            lp.height = 0;
         	    space_view.setLayoutParams(lp);
             }
			 pop_pic.setImageResource(R.drawable.home_bargain_guide_icon);
			 popup_layout.setVisibility(View.VISIBLE);
			
		  }
	}
	
	/**
	 * Fills the tip bar from an order-tip broadcast. It is shown only to signed-in users and only
	 * when close_tip_flg is false. A positive expiry starts a countdown that hides the bar when it
	 * ends. Without an expiry, the text is shown with no time limit.
	 */
	private void showTip(Intent intent){
		final String order_id = intent.getStringExtra("order_id");
		boolean close_tip_flg = intent.getBooleanExtra("close_tip_flg", false);
		if(!((GlobalVariable)getActivity().getApplication()).isAnony() && !close_tip_flg){
			final String notice_text = intent.getStringExtra("notice_text");
			long expired_seconds = intent.getLongExtra("notice_expired_seconds", 0);//seconds
			// The expiry is turned into an absolute time in seconds since boot. For example, a
			// 30-second tip received at 1000 seconds of uptime expires at 1030.
			final long notice_expired_seconds  = expired_seconds + SystemClock.elapsedRealtime()/1000;   //seconds
			if(expired_seconds > 0){
				tip_tv.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			       @Override
			       public void onChronometerTick(Chronometer chronometer) {
			    	  // Each tick compares the deadline with the current uptime. At 1031 the
			    	  // difference is −1, so the chronometer stops and the bar hides. Until then,
			    	  // the bar shows notice_text instead of elapsed time.
			    	  long diffTime = notice_expired_seconds - SystemClock.elapsedRealtime() / 1000;
			    	  if (diffTime < 0) {
			    		  tip_tv.stop();
			    		  tip_layout.setVisibility(View.GONE);
			    	  } else {
			    		  tip_tv.setText(notice_text);
			    		  tip_layout.setVisibility(View.VISIBLE);
			    	  }
			       }
			  });
			  
			  // The chronometer is started only if the deadline is still ahead. The bar is made
			  // visible first so the chronometer can tick.
			  if(notice_expired_seconds - SystemClock.elapsedRealtime() / 1000 > 0){
				  tip_layout.setVisibility(View.VISIBLE);//a Chronometer only ticks while shown (Android 7+)
				  tip_tv.start();
			  }
			}else{
				   // Without an expiry, any countdown is stopped so the old tick listener cannot
				   // hide the new text.
				   tip_tv.stop();
		    	   tip_tv.setText(notice_text);
			       tip_layout.setVisibility(View.VISIBLE);
			}
			// The order id is kept on the chronometer, and the bar's click listener opens that
			// order's chat room.
			tip_tv.setTag(order_id);
			tip_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(getActivity(), BargainOrderChatRoomActivity.class);
					it.putExtra("order_id", order_id);
					startActivity(it);
				}
			});
		}else{
			// Anonymous users, or a tip flagged for closing, get the bar hidden and the countdown
			// stopped.
			tip_tv.stop();
			tip_layout.setVisibility(View.GONE);
		}
	}
	
	/**************************************************abtest新样式*********************************************************/
	private RefreshBargainOrderStatusReceiver order_status_receiver = new RefreshBargainOrderStatusReceiver();
	/**
	 * The order-status action reloads the home data in the new style. The order-list action is
	 * added to c_receiver's filter in that style.
	 */
	private final static String REFRESH_BARGAIN_ORDER_STATUS_MESSAGE_KEY = "refresh_bargain_order_status";
	private final static String REFRESH_BARGAIN_ORDER_MESSAGE_KEY = "refresh_bargain_order_list";
	
	/**
	 * Pages for the new-style banner. Every position but the last shows one order's status card.
	 * The last position shows the launch card, which initViewWithData guarantees by appending a
	 * bean.
	 */
	private class BargainStatusAdapter extends PagerAdapter{

		private ArrayList<BargainStatusBean> bargainList;
		
		public BargainStatusAdapter(ArrayList<BargainStatusBean> dataList){
			bargainList = dataList;
		}
		
		public void setData(ArrayList<BargainStatusBean> dataList){
			bargainList = dataList;
		}
		
		@Override
		public int getCount() {
			 return bargainList != null ? bargainList.size(): 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added for this position.
			container.removeView((View)object);
		}
		
		@Override
	    public Object instantiateItem(ViewGroup container, int position) {
			final BargainStatusBean statusBean = bargainList.get(position);
			View view = null;
			
			// The last slot ignores its bean and fills people and savings counts from data's final
			// column.
			if (position == (bargainList.size()-1)) {     //最后一个为发起砍价的按钮
				view = LayoutInflater.from(getActivity()).inflate(R.layout.home_bargain_status_launch, null);
				
				TextView people_cnt = (TextView)view.findViewById(R.id.people_cnt);
				people_cnt.setText(data.getFinal_column().getPeople_cnt());
				
				TextView save_money = (TextView)view.findViewById(R.id.save_money);
				save_money.setText(data.getFinal_column().getSave_money());
				
				view.findViewById(R.id.rl_btn).setOnClickListener(new OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	Intent it=new Intent(getActivity(),BargainLaunchActivity.class);	
						startActivity(it);
			        }
			    });
			} else {
				// The order status picks the layout, the click target and the price styling of the
				// card below.
				final int status = statusBean.getStatus_detail().getOrder_status();
				final Intent intent = new Intent();
				
				// Status 7 uses its own layout, which has no bottom_btn. The later status != 7
				// check keeps the code from looking that button up.
				if (status == 7) {//已提车
					view = LayoutInflater.from(getActivity()).inflate(R.layout.home_bargain_status_getcar, null);
				} else {//非已提车
					view = LayoutInflater.from(getActivity()).inflate(R.layout.home_bargain_status_item, null);
				}
				
				view.findViewById(R.id.rl_btn).setOnClickListener(new OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	// Status 1 opens the pay screen with the order's pay parameters. Status 15
			        	// opens the demand screen. Any other status opens the order's chat room.
			        	if (status == 1) {
			        		intent.setClass(getActivity(), BargainPayActivity.class);
			        		intent.putExtra("data", statusBean.getStatus_detail().getPay_param());
							startActivity(intent);
						} else if (status == 15) {
							intent.setClass(getActivity(), BargainDemandActivity.class);
			        		intent.putExtra("order_id", statusBean.getOrder_id());
							startActivity(intent);
						} else {
							intent.setClass(getActivity(), BargainOrderChatRoomActivity.class);
			        		intent.putExtra("order_id", statusBean.getOrder_id());
							startActivity(intent);
						}
			        }
			    });
				
				
				TextView car_name = (TextView)view.findViewById(R.id.car_name);
				car_name.setText(statusBean.getModel().getYear() + " " + statusBean.getModel().getName());
				
				TextView price = (TextView)view.findViewById(R.id.price);
				price.setText(statusBean.getPrice() + "元");
				// Status 18 shows the price in gray with strike-through. Every other status uses
				// orange.
				if (status == 18) {//已砍掉
					price.setTextColor(getResources().getColor(R.color.gray_color3));
					price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
				} else {
					price.setTextColor(getResources().getColor(R.color.orange_color));
				}
					
				ImageView car_logo = (ImageView)view.findViewById(R.id.car_logo);
				loadImage(statusBean.getPic(), car_logo);
				
				if (status != 7) {//非已提车
					TextView bottom_btn = (TextView)view.findViewById(R.id.bottom_btn);
					bottom_btn.setText(statusBean.getStatus_detail().getButton_content());
					if (status == 18) {//已砍掉
						bottom_btn.setBackgroundResource(R.drawable.shape_red_bg);
					} else {
						bottom_btn.setBackgroundResource(R.color.orange_color);
					}
				}
				
				TextView prompt = (TextView)view.findViewById(R.id.prompt);
				prompt.setText(statusBean.getStatus_detail().getPrompt_content());
			}
			
			// Adding the view to the container is required before returning it, since destroyItem
			// later removes that same view.
			container.addView(view);
			return view;
		} 
		
	}
	
    class RefreshBargainOrderStatusReceiver extends BroadcastReceiver{

      	@Override
      	public void onReceive(Context context, Intent intent) {
      		  // Any order-status broadcast queues message 1, so a reload starts unless one is
      		  // already running.
      		  if(intent.getAction().equals(REFRESH_BARGAIN_ORDER_STATUS_MESSAGE_KEY)){
				  handler.sendEmptyMessage(1);
			  }
      	}
     }

}
