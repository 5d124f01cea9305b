/*
 * Shows one car series: onCreate reads series_id and series_name from the intent, builds the
 * views, then getData POSTs for the series through the app's Volley queue. The response is stored
 * in the data field, and handler message 0 runs initData on the main thread. initData builds the
 * looping picture banner, the reviews header, the year tabs and the sectioned model list. The
 * banner advances itself through delayed AD_PLAYER messages. Model rows carry Integer tags that
 * index model_list_data, so the click handlers and the list adapter must read the same list. The
 * compare counter shown in mFlipper is rebuilt from the app's comma-separated compare ids on every
 * resume and after each add.
 */
package cn.com.telvotix.choosecar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.bargain.BargainLaunchActivity;
import cn.com.telvotix.beans.DealerInfoBean;
import cn.com.telvotix.beans.GetSeriesBean;
import cn.com.telvotix.beans.GetSeriesBean.GetSeriesDataBean;
import cn.com.telvotix.beans.GetSeriesBean.GetSeriesDataBean.ModelsBean;
import cn.com.telvotix.beans.GetSeriesBean.GetSeriesDataBean.ModelsBean.ModelBean;
import cn.com.telvotix.beans.GetSeriesBean.GetSeriesDataBean.PicBean;
import cn.com.telvotix.beans.GetSeriesBean.GetSeriesDataBean.PromotionsBean;
import cn.com.telvotix.beans.GetSeriesBean.GetSeriesDataBean.PromotionsBean.DealerBean;
import cn.com.telvotix.util.AsyncImageLoader;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.AddConcernActionbarProvider;
import cn.com.telvotix.widget.PinnedSectionListView;
import cn.com.telvotix.widget.loopingviewpager.LoopViewPager;
import cn.com.telvotix.widget.viewpageindicator.CirclePageIndicator;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 车型详情页
 */
public class SeriesActivity extends BaseFragmentActivity implements OnClickListener{
	/**
	 * Handles two messages: 0 means the series response has arrived, and AD_PLAYER means the
	 * banner should move to its next page.
	 */
	private Handler handler;
	private View headerView;
	private PinnedSectionListView list;
	private SeriesListAdapter adapter;
	/**
	 * Holds one flat list in which each volume header from getVolume is followed by that group's
	 * ModelBean rows; view tags hold indexes into this list.
	 */
	private List<Object> model_list_data = new ArrayList<Object>();
	private String series_id;
	private String series_name;
	private LinearLayout series_news_layout;
	private ViewFlipper mFlipper;
	private TextView contrastView; //对比按钮
	/**
	 * Number of ids currently in the app's compare list, as counted by getPKNum; 99 is the cap
	 * checked before adding.
	 */
	private int num = 0;
	private TextView tv_car_config;
	private TextView tv_carDealer;
	private TextView tv_carDiscussion;
	private TextView tv_favor;
	private GetSeriesDataBean data;
	private LoopViewPager bannerVP;

	private RelativeLayout banner_layout;
	private CirclePageIndicator bannerCPI;
	/**
	 * Milliseconds between automatic banner moves, and also the wait after a touch on the banner
	 * ends.
	 */
	private int bannerChangeTime = 3000;
	private static final int AD_PLAYER = 4;
	private AdAdapter adAdapter = null;
	private LinearLayout header_layout;
	
	/**
	 * Maps a year to its filtered list, which has the same header-then-models layout as
	 * model_list_data; years with no models get no key.
	 */
	private HashMap<String, List<Object>> allData = new HashMap<String, List<Object>>();
	private TextView banner_title;
	private static final int REFRESH_REQUEST_CODE = 11; //刷新请求码
	/**
	 * Banner items in the same order as the series pictures, so a page index from the indicator
	 * selects the matching promotion.
	 */
	private List<PromotionsBean> promotions = null;
	private LinearLayout cata_layout;
	
	private ImageView addConcernIv;
	
	private TextView concernTv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.series_layout);
		series_id = getIntent().getStringExtra("series_id");
		series_name = getIntent().getStringExtra("series_name");
		setTitle(series_name);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(true);
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Sent only by a successful getData, so the data field is already set when
				// initData runs.
				case 0:
					dismissLoadingView();
					initData();
					break;
				case AD_PLAYER:
					// Clearing pending messages first collapses duplicates, for example one queued
					// by initData and one by a touch, so only one timer keeps running.
					handler.removeMessages(AD_PLAYER);
					if (bannerVP != null) {
						// With 3 pages, current 0 gives 1 and a smooth scroll, while current 2
						// wraps to 0 and jumps without animation; nextAdItem is called again but
						// returns the same value while the current page is unchanged.
						int index = nextAdItem();
						if (index > 0)
							bannerVP.setCurrentItem(nextAdItem(), true);
						else
							bannerVP.setCurrentItem(nextAdItem(), false);
						// Reschedules itself, so the banner keeps moving until a touch or
						// onDestroy removes the message.
						handler.sendEmptyMessageDelayed(AD_PLAYER, bannerChangeTime);
					}
					break;
				}
			}
		};
		// The views must exist before getData, because the response path writes into them.
		initView();
		showLoadingView(true);
		getData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_concern_menu, menu);
		((AddConcernActionbarProvider)(menu.findItem(R.id.addConcern).getActionProvider())).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((GlobalVariable)getApplication()).umengEvent(SeriesActivity.this, "AUTO_FOLLOW_CLICK");
				concernFun();
			}
		});
		// initConcernMenuItem later writes the follow state into these views, so they must be
		// taken from the provider here.
		addConcernIv = ((AddConcernActionbarProvider)(menu.findItem(R.id.addConcern).getActionProvider())).getConcern_iv();
		concernTv=((AddConcernActionbarProvider)(menu.findItem(R.id.addConcern).getActionProvider())).getConcern_tv();
		return true;
	}
	
	/**
	 * Flattens all models into the same header-then-models shape as the full list; total counts
	 * only models. Example: groups of 3 and 2 models give 7 params and a total of 5.
	 */
	private void concernFun(){
		// Nothing to follow while the series is loading or after its load failed.
		if (data == null)
			return;
		Intent it = new Intent(SeriesActivity.this, SeriesFollowActivity.class);
		it.putExtra("total_follow", data.getSeries().getTotal_follow());
		int total = 0;
		List<Object> params = new ArrayList<Object>();
		List<ModelsBean> models = data.getModels();
		for (ModelsBean bean : models) {
			params.add(bean.getVolume());
			params.addAll(bean.getList());
			total+=bean.getList().size();
		}
		// The list is an ArrayList, which implements Serializable, so it can be passed as a single
		// extra.
		it.putExtra("models_bean", (Serializable)params);
		it.putExtra("series_name", series_name);
		it.putExtra("series_id", series_id);
		it.putExtra("total", total);
		// Started for a result so that an OK result from the follow screen reloads the series.
		startActivityForResult(it, REFRESH_REQUEST_CODE);
	}

	/**
	 * Uses the same request code as the follow screen, so an OK result from the model screen also
	 * reloads the page.
	 */
	public void startCarModelInfoActivity(Intent it)
	{
		startActivityForResult(it, REFRESH_REQUEST_CODE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result or request code leaves the page as it is.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REFRESH_REQUEST_CODE) {//刷新页面
				showLoadingView(true);
				getData();
			}
		}
	}
	private void initConcernMenuItem(int total_follow){
		// A positive follow count gives gray text and the followed icon; zero or less gives white
		// text and the add icon.
		if(total_follow>0){
			concernTv.setTextColor(getResources().getColor(R.color.gray_color3));
			addConcernIv.setBackgroundResource(R.drawable.add_concerned_ic);
		}else{
			concernTv.setTextColor(getResources().getColor(R.color.white));
			addConcernIv.setBackgroundResource(R.drawable.add_concern_ic);
		}
		concernTv.setText("关注");
	}
	@Override
	protected void onResume() {
		// Recounting on every resume picks up compare ids that were added or removed while another
		// screen was in front.
		getPKNum();
		((GlobalVariable)getApplication()).umengOnResume(this);
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		((GlobalVariable)getApplication()).umengOnPause(this);
	}

	private void initView() {
		list = (PinnedSectionListView) findViewById(R.id.list);
		headerView = LayoutInflater.from(this).inflate(R.layout.series_header_layout, null);
		header_layout = (LinearLayout) headerView.findViewById(R.id.header_layout);
		// The header is added before setAdapter, which older ListView versions require; passing
		// false keeps it from being selectable.
		list.addHeaderView(headerView, null, false);
		
		adapter = new SeriesListAdapter(this, model_list_data);
		list.setAdapter(adapter);

		series_news_layout = (LinearLayout) headerView.findViewById(R.id.series_news_layout);
		cata_layout = (LinearLayout) headerView.findViewById(R.id.cata_layout);
		mFlipper = (ViewFlipper) findViewById(R.id.vf_flipper);
		mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
		mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));
	
		findViewById(R.id.ll_pk).setOnClickListener(this);
	
		tv_favor = (TextView)findViewById(R.id.tv_favor);
		tv_favor.setOnClickListener(this);
		tv_car_config = (TextView)findViewById(R.id.tv_car_config);
		tv_car_config.setOnClickListener(this);
		tv_carDealer = (TextView)findViewById(R.id.tv_carDealer);
		tv_carDealer.setOnClickListener(this);
		tv_carDiscussion = (TextView)findViewById(R.id.tv_carDiscussion);
		tv_carDiscussion.setOnClickListener(this);
		
		banner_layout = (RelativeLayout) findViewById(R.id.banner_layout);
		bannerVP = (LoopViewPager) findViewById(R.id.bannerVP);
		// A touch cancels the automatic move, and lifting the finger starts a new 3000 ms wait;
		// returning false lets the pager still handle the swipe.
		bannerVP.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handler.removeMessages(AD_PLAYER);
				if (MotionEvent.ACTION_UP == event.getAction())
					handler.sendEmptyMessageDelayed(AD_PLAYER, bannerChangeTime);
				return false;
			}
		});
		banner_title = (TextView) findViewById(R.id.banner_title);
		bannerCPI = (CirclePageIndicator) findViewById(R.id.bannerCPI);
		// Keeps the banner title in step with the page the user or the timer selects.
		bannerCPI.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setBannerTitle(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	/**
	 * Runs after each successful load and rebuilds the whole page from data, so a reload after a
	 * follow or model change goes through here again.
	 */
	private void initData() {
		//轮播
		promotions = new  ArrayList<GetSeriesDataBean.PromotionsBean>();
		List<PicBean> picList = data.getSeries().getPic();
		if (picList != null && picList.size() > 0) {
			for (PicBean item : picList) {
				PromotionsBean promotion = data.new PromotionsBean();
				// A type 1 picture shows the promotion whose id matches the picture id. When none
				// matches, a bare promotion carrying only the picture URL is used, so the page
				// still appears.
				if (item.getType() == 1) {//优惠
					promotion = getPromotionsBean(data.getPromotions(), item.getId());
					if (promotion == null) { //优惠id在promotion中找不到, 用图片地址填充
						promotion = data.new PromotionsBean();
						promotion.setImg_url(item.getPic());
					}
					promotion.setType(1);
				} else if (item.getType() == 2) {//车系
					promotion.setType(2);
					promotion.setCar_series(series_name);
					promotion.setSeries_id(series_id);
					promotion.setImg_url(item.getPic());
				}
				// Pictures of any other type still add a page, built from an empty promotion with
				// no type set.
				promotions.add(promotion);
			}
		}
		if (promotions.size() > 0) {
			if (adAdapter == null) {
				adAdapter = new AdAdapter(promotions);
				bannerVP.setAdapter(adAdapter);
			} else {
				adAdapter.setData(promotions);
				// setAdapter is called again on reload so the pager drops its old pages and builds
				// new ones from the new list.
				bannerVP.setAdapter(adAdapter);
			}
			
			bannerCPI.setViewPager(bannerVP);
			if (adAdapter.getCount() > 0) {
				banner_layout.setVisibility(View.VISIBLE);
				// Registers the header with the sliding menu as an ignored view, so horizontal
				// swipes on the banner reach the pager instead of opening the menu.
				getSlidingMenu().addIgnoredView(headerView);
			}
			else
				banner_layout.setVisibility(View.GONE);

			// The timer starts only with two or more pages; the title of page 0 is set here
			// because the page listener does not report the first page.
			if (1 < adAdapter.getCount()) {
				setBannerTitle(0);
				handler.sendEmptyMessageDelayed(AD_PLAYER, bannerChangeTime);
			}
		}
		//评测
		if (data.getSeries_news() != null) {
			TextView title = (TextView) headerView.findViewById(R.id.title);
			title.setText(data.getSeries_news().getTitle());
			
			TextView cnt = (TextView) headerView.findViewById(R.id.cnt);
			cnt.setText("来自各大平台共"+data.getSeries_news().getCnt()+"篇优质评测");
			
			ImageView carLogo = (ImageView) headerView.findViewById(R.id.carLogo);
			loadImage(data.getSeries_news().getSrc(), carLogo);
			
			series_news_layout.setVisibility(View.VISIBLE);

			series_news_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(SeriesActivity.this, ReviewsListActivity.class);
					it.putExtra("series_id", series_id);
					startActivity(it);
					((GlobalVariable)getApplication()).umengEvent(SeriesActivity.this, "AUTO_EVALUATION");
				}
			});
		} else {
			// Series without review data hide the reviews block.
			series_news_layout.setVisibility(View.GONE);
		}
		
		//加入筛选
		initAllDataMap();
		// Every load resets the list to the all-on-sale tab, even if a year tab was chosen before
		// the reload.
		initYearTabWithData("全部在售");
		
		initConcernMenuItem(data.getSeries().getTotal_follow());
		header_layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 初始化年款目录
	 */
	private void initYearTabWithData(final String current_year){
		if(data!=null && data.getYears()!=null && data.getYears().size()>0){
			List<String> years = new ArrayList<String>();
			years.add("全部在售");
			years.addAll(data.getYears());
			cata_layout.removeAllViews();
			for(String item: years){
				View series_year_layout = LayoutInflater.from(this).inflate(R.layout.series_year_layout, null);
				TextView year_tv =  (TextView)series_year_layout.findViewById(R.id.year_tv);
				if(item.equals("全部在售")){
					year_tv.setText(item);
				}else{
					year_tv.setText(item+"款");
				}
				
				View current_view = series_year_layout.findViewById(R.id.current_view);
				if(current_year.equals(item)){
					year_tv.setTextColor(getResources().getColor(R.color.orange_color));
					current_view.setVisibility(View.VISIBLE);
				}else{
					year_tv.setTextColor(getResources().getColor(R.color.gray_color1));
					current_view.setVisibility(View.GONE);
				}
				RelativeLayout year_rl = (RelativeLayout)series_year_layout.findViewById(R.id.year_rl);
				year_rl.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						initYearTabWithData((String)v.getTag());
					}
				});
				year_rl.setTag(item);
				cata_layout.addView(series_year_layout);
			}
			cata_layout.setVisibility(View.VISIBLE);
		}
		// The all-on-sale tab rebuilds the full list from data.getModels instead of reading
		// allData.
		if(current_year.equals("全部在售")){
			model_list_data = new ArrayList<Object>();
			List<ModelsBean> models = data.getModels();
			for (ModelsBean bean : models) {
				model_list_data.add(bean.getVolume());
				model_list_data.addAll(bean.getList());
			}
			adapter.updateDataList(model_list_data);
			adapter.notifyDataSetChanged();
		}else{
			// A year missing from allData still moves the highlight, but refreshList then leaves
			// the list unchanged.
			refreshList(current_year);
		}
	}
	
	/**
	 * Each call goes through the app's request queue. On success the work is handed to the handler, so
	 * initData runs on the main thread; on failure only the loading view is hidden.
	 */
	private void getData() {
		String url = ((GlobalVariable)getApplication()).getGetSeriesAPI();
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("series_id", series_id);
		RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
		GsonRequest<GetSeriesBean> gsonRequest = new GsonRequest<GetSeriesBean>(this, Method.POST, url, GetSeriesBean.class,
				new Listener<GetSeriesBean>() {
					@Override
					public void onResponse(GetSeriesBean response) {
						// data is assigned before the message is posted, so initData reads the new
						// response. On error the previous data is kept.
						data = response.getData();
						handler.sendEmptyMessage(0);
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						dismissLoadingView();
					}
				}, params);

		mQueue.add(gsonRequest);

	}
	
	/**
	 * Passes this class name along with the URL to the shared loader; the callback places the
	 * drawable into the given view once it has loaded.
	 */
	private void loadImage(String url, final ImageView imageView) {
		((GlobalVariable) getApplicationContext()).getAsyncImageLoader().loadDrawable(url, getClass().getName(), new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable) {
				imageView.setImageDrawable(imageDrawable);
			}
		});
	}
	
	private void getPKNum()
	{
		// StringUtils.split treats runs of commas as one separator and drops empty tokens, so
		// "12,,34" counts as 2.
		num = StringUtils.split(((GlobalVariable)getApplication()).getPkModelIds(),",").length;
		
		TextView currentNum = new TextView(this);
		currentNum.setTextSize(21);
		currentNum.setTextColor(Color.WHITE);
		currentNum.setGravity(Gravity.CENTER);
		currentNum.setText(""+num);
		
		TextView nextNum = new TextView(this);
		nextNum.setTextSize(21);
		nextNum.setTextColor(Color.WHITE);
		nextNum.setGravity(Gravity.CENTER);
		nextNum.setText(""+(num+1));
		
		// The flipper holds the current count and the count plus one, and shows the current one,
		// so showNext after adding a model can show the new number at once.
		mFlipper.removeAllViews();
		mFlipper.addView(currentNum, 0);
		mFlipper.addView(nextNum, 1);
		mFlipper.setDisplayedChild(0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pk: // pk按钮点击
		{
			((GlobalVariable)getApplication()).umengEvent(this, "AUTO_PK_ICON_CLICK");
			Intent pkIntent =new Intent(this, ContrastCarListActivity.class); 
			startActivity(pkIntent);
		}
			break;
		case R.id.launch_bargain_btn:
		{
			((GlobalVariable)getApplication()).umengEvent(this, "AUTO_BARGAIN_CLICK");
			Intent launchBargainIntent = new Intent(this, BargainLaunchActivity.class);
			launchBargainIntent.putExtra("model_id", ((ModelBean)model_list_data.get((Integer)v.getTag()))
					.getId());
			startActivity(launchBargainIntent);
		}
			break;
		case R.id.tv_carDealer: //找车商
		{
			((GlobalVariable)getApplication()).umengEvent(this, "AUTO_STORE");
			Intent carDealerIntent = new Intent(this, DealerListActivity.class);
			carDealerIntent.putExtra("series_id", series_id);
			carDealerIntent.putExtra("is_sales_flag", false);
			startActivity(carDealerIntent);
		}
			break;
		case R.id.tv_carDiscussion: //相关讨论
		{
			((GlobalVariable)getApplication()).umengEvent(this, "AUTO_DISCUSS");
			Intent carDiscussionIntent = new Intent(this, RelatedDiscussionActivity.class);
			carDiscussionIntent.putExtra("series_id", series_id);
			startActivity(carDiscussionIntent);
		}
			break;
		case R.id.tv_favor: // 优惠
		{
			((GlobalVariable)getApplication()).umengEvent(this, "CAR_BENEFIT");
			Intent favorListIntent = new Intent(this, FavorListActivity.class);
			favorListIntent.putExtra("series_id", series_id);
			favorListIntent.putExtra("action", 1);
			startActivity(favorListIntent);
		}
			break;
		case R.id.tv_car_config: // 配置
		{
			((GlobalVariable)getApplication()).umengEvent(this, "AUTO_CONFIG");
			Intent configIntent =new Intent(this, CarConfigActivity.class); 
			configIntent.putExtra("series_id", series_id);
			configIntent.putExtra("series_name", series_name);
			startActivity(configIntent);
		}
		break;
		
		case R.id.ask_btn: // 问底价
			((GlobalVariable)getApplication()).umengEvent(this, "CAR_INQUIRY");
			Intent askIntent = new Intent(this, AskPriceActivity.class); //跳转到，问底价页面
			// The first series picture goes along when there is one. The model price must parse as a double.
			if (data.getSeries().getPic() != null && data.getSeries().getPic().size() > 0)
				askIntent.putExtra("car_pic", data.getSeries().getPic().get(0));
			askIntent.putExtra("series_name", series_name);
			askIntent.putExtra("model_name", ((ModelBean)model_list_data.get((Integer)v.getTag()))
					.getName());
			askIntent.putExtra("model_id", ((ModelBean)model_list_data.get((Integer)v.getTag()))
					.getId());
			askIntent.putExtra("car_price", Double.parseDouble(((ModelBean)model_list_data
					.get((Integer)v.getTag())).getPrice()));
			askIntent.putExtra("onlyFinishSelf", true);
			startActivity(askIntent);
			break;
		case R.id.addpk_btn: //对比按钮
			
			// The tapped view is kept because startAnimationForContrast reads its position.
			contrastView =  (TextView)v;
		if(num >= 99) //对比车辆是否已经达到上限
		{
			messageDialog.showDialogMessage("对比车辆已经达到上限");
		}
		else if((","+((GlobalVariable)getApplication()).getPkModelIds()+",").indexOf(","+((ModelBean)model_list_data.get((Integer)v.getTag())).getId()+",")!= -1)
		{
			messageDialog.showDialogMessage("该车已经在对比列表内");
		}
		else
		{
			((GlobalVariable)getApplication()).umengEvent(this, "CAR_ADDTOCOMPARE");
			((GlobalVariable)getApplication()).addPkModelId(((ModelBean)model_list_data.get((Integer)v.getTag())).getId());

			startAnimationForContrast();
			// Redrawing the list lets the rows show the new compare state; the counter updates
			// only when the animation ends.
			adapter.notifyDataSetChanged();
		}
			break;
		}
	}
	
	/**
	 * 添加对比动画
	 */
	private void startAnimationForContrast()
	{
	
		// Flies a 40dp badge from the tapped button to the compare button. The badge is added to
		// root_layout, so its top margin converts the button's window y to layout coordinates by
		// subtracting the action bar and status bar heights.
		View view = findViewById(R.id.ll_pk);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		final int[] startLocation = new int[2];
		contrastView.getLocationInWindow(startLocation);
		
		final RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.root_layout);
		float density = getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Util.dipTopx(40, density),Util.dipTopx(40, density));
		// Example: at density 2 the badge starts 32 px from the left of root_layout.
		layoutParams.leftMargin =(int)( 16 * density);
		layoutParams.topMargin = startLocation[1] - getActionBar().getHeight() - getSyetemStateBarHeight();
		final TextView child = new TextView(this);
		child.setBackgroundResource(R.drawable.add_pk);
		rootLayout.addView(child , layoutParams);
		
		// X moves from startLocation[0] to 10dp left of the compare button, and Y moves by the
		// vertical gap between the two views.
		TranslateAnimation animation = new TranslateAnimation(startLocation[0], location[0] - Util.dipTopx(10, density),0, location[1]-startLocation[1]);
		animation.setDuration(500);
		animation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				rootLayout.removeView(child);
				mFlipper.showNext();
				getPKNum();
			}
		});
		child.startAnimation(animation);
	}
	/**
	 * Returns the top of the window's visible frame, which is taken as the status bar height.
	 */
	private int getSyetemStateBarHeight()
	{
		Rect rect = new Rect(); 
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect); 
		int statusBarHeight = rect.top; 
		return statusBarHeight;
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(mFlipper!=null) mFlipper.stopFlipping();
	}
	
	// 触发下一个广告展示动作
	private int nextAdItem() {
		if (adAdapter == null || adAdapter.getCount() <= 0)
			return 0;

		int index = bannerVP.getCurrentItem();
		if (index + 1 <= adAdapter.getCount() - 1)
			index++;
		else
			index = 0;
		return index;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any pending banner message so the handler does not touch the pager after the
		// activity is destroyed.
		handler.removeMessages(AD_PLAYER);
	}
	
	/**
	 * Linear scan that returns the first promotion whose id equals the given id; it returns null
	 * for a null or empty list, a null id, or no match.
	 */
	private PromotionsBean getPromotionsBean(List<PromotionsBean> data, String id) {
		PromotionsBean resultBean = null;
		if (data != null && data.size() > 0 && id != null) {
			for (PromotionsBean item: data) {
				if (id.equals(item.getId())) {
					resultBean = item;
					break;
				}
			}
		}
		
		return resultBean;
	}
	
	/**
	 * For each year, keeps only the groups that have a model of that year and adds the group's
	 * header followed by just those models. Example: group A with models from 2014 and 2015 and
	 * group B with a 2015 model give "2014" as [A, 2014 model] and "2015" as [A, 2015 model, B,
	 * 2015 model].
	 */
	private void initAllDataMap() {
		// A series without a year list has no year tabs, so it needs no entries.
		if (data.getYears() == null)
			return;
		List<ModelsBean> modelsBeans = data.getModels();
		for (String year : data.getYears()) {
			List<Object> models = new ArrayList<Object>();
			for (ModelsBean item: modelsBeans) {
				boolean hasItem = false;
				List<ModelBean> list = new ArrayList<GetSeriesDataBean.ModelsBean.ModelBean>();
				for (ModelBean modelBean: item.getList()) {
					if (year.equals(modelBean.getYear())) {
						hasItem = true;
						list.add(modelBean);
					}
				}
				if (hasItem) {
					models.add(item.getVolume());
					models.addAll(list);
				}
			}
			if (models.size() > 0) {
				allData.put(year, models);
			}
		}
	}
	
	private void refreshList(String current_year) {
		if (current_year != null && allData != null && allData.size() > 0 && allData.containsKey(current_year)) {
			// model_list_data becomes the list stored in allData itself, so both refer to one list
			// until the next rebuild.
			model_list_data = allData.get(current_year);
			adapter.updateDataList(model_list_data);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void setBannerTitle(int current_index) {
		// The check is the same as current_index < size. Type 1 shows the promotion title without
		// the arrow, type 2 shows 查看更多 with the arrow, and other types leave the old title in
		// place.
		if (promotions != null && promotions.size() > 0 && current_index + 1 <= promotions.size()) {
			PromotionsBean promotion = promotions.get(current_index);
			if (promotion.getType() == 1) {
				banner_title.setText(promotion.getTitle());
				header_layout.findViewById(R.id.arrow_more).setVisibility(View.GONE);
			} else if (promotion.getType() == 2) {
				banner_title.setText("查看更多");
				header_layout.findViewById(R.id.arrow_more).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Turns each promotion into an AdFragment argument bundle. Pager positions are mapped back to
	 * list indexes with LoopViewPager.toRealPosition, so the looping pager can ask for positions
	 * beyond the list size.
	 */
	private class AdAdapter extends FragmentStatePagerAdapter {
		
		List<PromotionsBean> mData;

		public AdAdapter(List<PromotionsBean> data) {
			super(getSupportFragmentManager());
			mData = data;
		}

		@Override
		public Fragment getItem(int position) {
			int toRealPosition = LoopViewPager.toRealPosition(position, getCount());
			Bundle bundle = new Bundle();
			// A type 1 page gets the image, link, content, the share flag from the app and action
			// 0. The dealer is added only when present, and its id must parse as an int.
			if (mData.get(toRealPosition).getType() == 1) {
				bundle.putInt("type", 1);
				bundle.putString("src", mData.get(toRealPosition).getImg_url());
				bundle.putString("url", mData.get(toRealPosition).getUrl());
				bundle.putString("title", "优惠详情");
				bundle.putString("content", mData.get(toRealPosition).getContent());
				
				DealerInfoBean dealer = new DealerInfoBean();
				DealerBean dBean = mData.get(toRealPosition).getDealer();
				if (dBean != null) {
					dealer.setId(Integer.parseInt(dBean.getId()));
					dealer.setName(dBean.getName());
					dealer.setCategory(dBean.getCategory());
					dealer.setAddress(dBean.getAddress());
					bundle.putSerializable("dealer", dealer);
				}
				
				boolean flg = ((GlobalVariable)getApplication()).getShare_promotion();
				bundle.putBoolean("share_flg", flg);
				bundle.putInt("action", 0);
			} else if (mData.get(toRealPosition).getType() == 2) {
				bundle.putInt("type", 2);
				bundle.putString("src", mData.get(toRealPosition).getImg_url());
				bundle.putString("car_series", mData.get(toRealPosition).getCar_series());
				bundle.putString("series_id", mData.get(toRealPosition).getSeries_id());
			}
			return Fragment.instantiate(SeriesActivity.this, AdFragment.class.getName(), bundle);
		}
		
		/**
		 * Only swaps the list; the caller sets the adapter on the pager again so that the pages
		 * are rebuilt.
		 */
		public void setData(List<PromotionsBean> data) {
			mData = data;
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages, which keeps the banner hidden and its timer off.
			return mData != null ? mData.size() : 0;
		}
	}
}
