/*
 * Shows the details of one car model, whose id comes from the launching intent. onCreate sends a
 * POST with that id; the response is kept in mDataBean and passed through mHandler to initView.
 * initView fills in the prices, the market trend icon, an optional maintenance-cost row, an
 * optional special-offer block, the basic config rows and an embedded price web page. Clicks go
 * through onClick to other screens or to followTheCar, which flips the stored follow flag on
 * success and returns it to the caller with setResult. A compare menu item, added only once data
 * exists, appends the model id to an app-wide comma list whose count a two-view ViewFlipper shows.
 */
package cn.com.telvotix.choosecar;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.bargain.BargainLaunchActivity;
import cn.com.telvotix.beans.BaseJsonBean;
import cn.com.telvotix.beans.ModelInfoBean;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.special.SpecialCarDetailActivity;
import cn.com.telvotix.util.AsyncImageLoader;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.ExposeDialog;
import cn.com.telvotix.widget.HomeWebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 车型信息界面
 *
 */
public class CarModelInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Id from the launching intent; sent as the request parameter in getData and followTheCar and
	 * appended to the maintenance manual URL, while other screens get the id from mDataBean
	 * instead.
	 */
	private String model_id = null;
	private RequestQueue mQueue = null;
	/**
	 * The only message code mHandler acts on; any other code is ignored.
	 */
	private static final int INITVIEW = 1000;
	/**
	 * Created in onCreate without an explicit Looper, so it is bound to the main thread's looper
	 * and initView runs there.
	 */
	private Handler mHandler = null;
	/**
	 * Null until the first successful detail response; onPrepareOptionsMenu, the compare menu item
	 * and the tip icon check it before use.
	 */
	private ModelInfoBean.ModelInfoDataBean mDataBean = null;
	private ViewFlipper mFlipper = null;
	/**
	 * Number of ids in the app-wide compare list, recomputed by getPKNum; the compare menu item
	 * refuses new ids once it reaches 99.
	 */
	private int num = 0;
	/**
	 * Price tip dialog, built on first show and reused afterwards, so its text is fixed by the
	 * first call.
	 */
	private Dialog dialog = null;
	/**
	 * Follow icon found in initView; followTheCar's response handler swaps its background.
	 */
	private TextView followView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("车型信息");
		setContentView(R.layout.car_model_info_layout);
		mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
		model_id = getIntent().getStringExtra("model_id");
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case INITVIEW:
					initView(mDataBean);
					break;

				default:
					break;
				}
			}

		};
		// Starts the load; the root, bottom and compare layouts are made visible only later, by
		// initView.
		getData();
	}

	

	/**
	 * With a null bean it only writes a log line. Config rows are appended without clearing the
	 * container first, so this is meant to run once per successful load.
	 */
	private void initView(ModelInfoBean.ModelInfoDataBean mBean) {
		if (mBean != null) {
			TextView askBtn = (TextView) findViewById(R.id.ask_price_btn);
			askBtn.setOnClickListener(this);
			TextView bargainBtn = (TextView) findViewById(R.id.bargain_btn);
			bargainBtn.setOnClickListener(this);

			TextView series_and_modelTV = (TextView) findViewById(R.id.tv_carModelName);
			series_and_modelTV.setText(mBean.getSeries().getName() + " "
					+ mBean.getModel().getName());

			WebView mWebView = (WebView) findViewById(R.id.web_view);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setHorizontalScrollBarEnabled(false);// 关闭垂直和水平滚动条
			// An initial scale of 100 means the page starts at 100 percent.
			mWebView.setInitialScale(100);
			WebSettings ws = mWebView.getSettings();
			ws.setAllowFileAccess(true); // 允许访问文件
			ws.setJavaScriptEnabled(true); // 设置支持JavaScript
			ws.setBuiltInZoomControls(false);
			ws.setPluginState(WebSettings.PluginState.ON); // 支持插件
			ws.setAllowFileAccess(true);
			ws.setSupportZoom(true);
			// A wide viewport plus overview mode lays the page out at its own viewport width and
			// then zooms it out to fit the screen width.
			ws.setUseWideViewPort(true);
			ws.setLoadWithOverviewMode(true);// 适应宽度
			// 指定要显示的网页地址
			mWebView.loadUrl(mBean.getModel().getModel_prices_url());

			// Loading the URL into the same view and returning true keeps link navigation inside
			// this WebView instead of handing it to another app.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});

			findViewById(R.id.tv_icon).setOnClickListener(this);

			followView = (TextView) findViewById(R.id.follow_icon);
			followView.setOnClickListener(this);
			// The icon reflects the server's follow flag at load time; followTheCar keeps it in
			// step afterwards.
			if (mBean.getModel().isIs_follow()) {
				followView.setBackgroundResource(R.drawable.carmodelinfo_followed);
			} else {
				followView.setBackgroundResource(R.drawable.carmodelinfo_follow);
			}

			TextView carPriceTV = (TextView) findViewById(R.id.tv_carPrice);

			// isBlank treats null, empty and whitespace-only text as missing; a guide price of
			// "12.98" is shown as "厂商指导价：12.98万".
			if (StringUtils.isBlank(mBean.getModel().getGuide_price())) {
				carPriceTV.setText("厂商指导价：暂无");
			} else {
				carPriceTV.setText("厂商指导价："
						+ mBean.getModel().getGuide_price() + "万");
			}
			// For a blank market price the placeholder goes into the title view, and the price
			// view and trend icon are left as they are.
			if (StringUtils.isBlank(mBean.getModel().getMarket_price())) {
				TextView marketPrice = (TextView) findViewById(R.id.tv_marketTitle);
				marketPrice.setText("行情价：暂无");
			} else {
				TextView marketPrice = (TextView) findViewById(R.id.tv_marketPrice);
				marketPrice.setText(mBean.getModel().getMarket_price() + "万");
				ImageView tv_PriceMark = (ImageView) findViewById(R.id.tv_PriceMark);
				// Mark 1 shows the up icon, 2 the down icon and 3 the flat icon; any other value
				// leaves the icon background unchanged.
				if (mBean.getModel().getMark() == 1) {
					tv_PriceMark.setBackgroundResource(R.drawable.market_price_up);
				} else if (mBean.getModel().getMark() == 2) {
					tv_PriceMark.setBackgroundResource(R.drawable.market_price_down);
				} else if (mBean.getModel().getMark() == 3) {
					tv_PriceMark.setBackgroundResource(R.drawable.market_price_n);
				}

			}

			// The cost row stays hidden and gets no click listener unless cost has text.
			if (StringUtils.isNotBlank(mBean.getCost())) {
				LinearLayout costLayout = (LinearLayout) findViewById(R.id.costLayout);
				costLayout.setOnClickListener(this);
				costLayout.setVisibility(View.VISIBLE);
				TextView tv_costTV = (TextView) findViewById(R.id.tv_cost);
				tv_costTV.setText(mBean.getCost());

			}

			if (mBean.getSpecial_model() != null) {

				ImageView carImg = (ImageView) findViewById(R.id.iv_carImg);
				loadImage(mBean.getSpecial_model().getSrc(), carImg);

				TextView tv_carNameTV = (TextView) findViewById(R.id.tv_carName);
				// The three leading spaces reserve position 0, where the ImageSpan over range 0 to
				// 1 draws the special icon in place of the first space.
				tv_carNameTV.setText("   "
						+ mBean.getSpecial_model().getSpecial_model_name());

				ImageSpan iconSpan = new ImageSpan(this,
						R.drawable.model_info_special_icon);
				Spannable spanStr = (Spannable) tv_carNameTV.getText();
				spanStr.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				TextView tv_specialPriceTV = (TextView) findViewById(R.id.tv_specialPrice);
				if (StringUtils.isNotBlank(mBean.getSpecial_model().getPrice())) {

					tv_specialPriceTV.setText(mBean.getSpecial_model()
							.getPrice() + "万");
				} else {
					tv_specialPriceTV.setText("暂无");
				}

				findViewById(R.id.rl_specialLayout).setOnClickListener(this);
				findViewById(R.id.ll_specialLayout).setVisibility(View.VISIBLE);

			}
			// A null or empty list adds nothing; each entry becomes one inflated title and value
			// row.
			List<ModelInfoBean.BasicConfig> mConfiglist = mBean.getModel()
					.getModel_basic_config();

			if (mConfiglist != null && !mConfiglist.isEmpty()) {
				LinearLayout ll_configLayout = (LinearLayout) findViewById(R.id.ll_configLayout);
				for (ModelInfoBean.BasicConfig basicConfig : mConfiglist) {
					ll_configLayout.addView(onCreateConfigItemView(basicConfig));
				}
			}

			// These animations play when showNext is called from the compare menu item, pushing
			// the old count up and the new one in.
			mFlipper = (ViewFlipper) findViewById(R.id.vf_flipper);
			mFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_up_in)); 
			mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_up_out));

			findViewById(R.id.ll_pk).setOnClickListener(this);
			findViewById(R.id.tv_detailConfig).setOnClickListener(this);

			// The main layouts are revealed only here, after data is bound, so an empty screen is
			// never shown with half-filled fields.
			findViewById(R.id.ll_pk).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_bottomLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_rootLayout).setVisibility(View.VISIBLE);

			// Must run after mFlipper is assigned above; onResume checks mFlipper for null for the
			// same reason.
			getPKNum();

			// Makes onPrepareOptionsMenu run again now that mDataBean is set, so the compare item
			// gets added.
			invalidateOptionsMenu();

		} else {
			FileUtil.saveLog("carmodelinfo activity initview mbean is null");
		}

	}

	/**
	 * The row is inflated without a parent, so its root's XML layout params are dropped and the
	 * container applies its defaults on addView.
	 */
	private View onCreateConfigItemView(ModelInfoBean.BasicConfig mConfig) {
		View mView = LayoutInflater.from(this).inflate(R.layout.config_item,
				null);
		TextView titleTV = (TextView) mView.findViewById(R.id.title);
		titleTV.setText(mConfig.getName());
		TextView contentTV = (TextView) mView.findViewById(R.id.content);
		contentTV.setText(mConfig.getValue());
		return mView;

	}

	/**
	 * Each request from this screen carries the class name as its Volley tag, so they can all be
	 * cancelled together by that tag.
	 */
	private void getData() {
		showLoadingView(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("model_id", model_id);
		GsonRequest<ModelInfoBean> gsonRequest = new GsonRequest<ModelInfoBean>(
				this, Request.Method.POST,
				((GlobalVariable) getApplication()).getModelsDetailAPI(),
				ModelInfoBean.class, new Response.Listener<ModelInfoBean>() {
					@Override
					public void onResponse(ModelInfoBean bean) {
						// Volley delivers on the main thread; initView is posted rather than
						// called, so the loading view is dismissed before the views are filled.
						mDataBean = bean.getData();
						mHandler.sendEmptyMessage(INITVIEW);
						dismissLoadingView();
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						// On failure only the loading view goes away; mDataBean stays null and the
						// content layouts stay hidden.
						dismissLoadingView();
					}
				}, params);
		gsonRequest.setTag(getClass().getName());
		mQueue.add(gsonRequest);
	}

	/**
	 * Every listener except the activity's own is set inside initView after mDataBean is stored,
	 * so these branches read it directly.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bargain_btn:
			Intent intent = new Intent(this, BargainLaunchActivity.class);
			intent.putExtra("model_id", mDataBean.getModel().getId());
			startActivity(intent);
			((GlobalVariable) getApplication()).umengEvent(this,
					"AUTO_TYPE_BARGAIN");
			break;
		case R.id.follow_icon:
			// The follow toggle goes ahead only when Util.checkAnony returns true; the current
			// flag is passed so followTheCar sends the opposite action.
			if(Util.checkAnony(this, getIntent())){
				followTheCar(mDataBean.getModel().isIs_follow());
			}
			break;
		case R.id.ask_price_btn:
			Intent askIntent = new Intent(this, AskPriceActivity.class);
			askIntent.putExtra("model_id", mDataBean.getModel().getId());
			startActivity(askIntent);
			((GlobalVariable) getApplication()).umengEvent(this,
					"AUTO_TYPE_INQUIRY");
			break;
		case R.id.tv_icon:
			if (mDataBean != null) {
				showPriceTipsDailog(mDataBean.getModel().getRule());
				((GlobalVariable) getApplication()).umengEvent(this, "QUATION_CLICK");
			}
			break;
		case R.id.rl_specialLayout:
			Intent specialIntent = new Intent(this, SpecialCarDetailActivity.class);
			specialIntent.putExtra("special_models_id", mDataBean.getSpecial_model()
					.getId());
			startActivity(specialIntent);
			((GlobalVariable) getApplication()).umengEvent(this, "SPECIALCAR_RECOMMEND");
			break;
		case R.id.costLayout:
			Intent costIntent = new Intent(this,HomeWebView.class);
			costIntent.putExtra("title", "保养手册");
			// The manual URL is the constant with model_id appended directly, with no separator
			// added here.
			costIntent.putExtra("url", GlobalVariable.MAINTAIN_MANUAL_WAP_URL+model_id);
			startActivity(costIntent);
			((GlobalVariable) getApplication()).umengEvent(this, "KEEP_COST");
			break;

		case R.id.tv_detailConfig:
			Intent configIntent = new Intent(this, CarConfigActivity.class);
			configIntent.putExtra("model_id", mDataBean.getModel().getId());
			configIntent.putExtra("series_id", mDataBean.getSeries().getId());
			startActivity(configIntent);
			((GlobalVariable) getApplication()).umengEvent(this,"MORE_CONFIG_CLECK");
			break;
		case R.id.ll_pk:
			Intent pkIntent = new Intent(this, ContrastCarListActivity.class);
			startActivity(pkIntent);
			((GlobalVariable) getApplication()).umengEvent(this,"PK_ICON_CLICK");
			break;
		default:
			break;
		}
	}

	/**
	 * isFollow is the state before the click: true sends unfollow_ids, false sends follow_ids,
	 * each with model_id.
	 */
	public void followTheCar(final boolean isFollow) {
		showLoadingView(false);
		Map<String, String> params = new HashMap<String, String>();
		if (isFollow) {
			params.put("unfollow_ids", model_id);
			((GlobalVariable) getApplication()).umengEvent(this, "AUTO_TYPE_FOLLOW_CANCEL");
		} else {
			params.put("follow_ids", model_id);
			((GlobalVariable) getApplication()).umengEvent(this, "AUTO_TYPE_FOLLOW");
		}
		GsonRequest<BaseJsonBean> gsonRequest = new GsonRequest<BaseJsonBean>(
				this, Request.Method.POST,
				((GlobalVariable) getApplication()).getFollowModelsAPI(),
				BaseJsonBean.class, new Response.Listener<BaseJsonBean>() {
					@Override
					public void onResponse(BaseJsonBean bean) {
						// The response body is not inspected; any successful delivery flips the
						// local flag to the opposite of isFollow.
						mDataBean.getModel().setIs_follow(!isFollow);
						if (mDataBean.getModel().isIs_follow()) {
							followView
									.setBackgroundResource(R.drawable.carmodelinfo_followed);
							// The tip dialog appears on the first successful follow while the
							// app-wide flag is unset; the flag is set before showing so it won't
							// show again.
							if (!((GlobalVariable) getApplication())
									.getCarModelInfoTipsShowed()) {
								((GlobalVariable) getApplication())
										.setCarModelInfoTipsShowed(true);
								showDialog();
							}
						} else {
							followView
									.setBackgroundResource(R.drawable.carmodelinfo_follow);
						}
						
						// The result is rewritten on each toggle, so the caller receives the
						// latest follow state.
						setResultIntent(mDataBean.getModel().isIs_follow());
						
						dismissLoadingView();
					}
				}, new GsonErrorListener(this) {
					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						dismissLoadingView();
					}
				}, params);
		gsonRequest.setTag(getClass().getName());
		mQueue.add(gsonRequest);
	}

	private void showDialog() {
		// A local variable that hides the price tip field; this dialog ignores the back key and
		// outside touches, and its confirm callback does nothing.
		ExposeDialog dialog = new ExposeDialog(this,
				R.layout.carmodelinfo_tips_layout,
				new ExposeDialog.OnConfirm2ClickListener() {

					@Override
					public void onConfirmClick(String exposeString) {
					}
				});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * The image view becomes visible only when the loader's callback delivers a drawable; the
	 * class name is passed to the loader alongside the URL.
	 */
	private void loadImage(String url, final ImageView imageView) {
		((GlobalVariable) getApplicationContext())
				.getAsyncImageLoader().loadDrawable(url, getClass().getName(),
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable) {
								imageView.setVisibility(View.VISIBLE);
								imageView.setImageDrawable(imageDrawable);
							}
						});
	}

	/**
	 * commons-lang split treats runs of commas as one separator and returns an empty array for an
	 * empty string; "3,7,9" gives num 3 and the views show "3" and "4".
	 */
	private void getPKNum() {
		num = StringUtils
				.split(((GlobalVariable) getApplication()).getPkModelIds(), ",").length;
		TextView currentNum = new TextView(this);
		// The plain setTextSize overload takes scaled pixel (sp) units.
		currentNum.setTextSize(21);
		currentNum.setTextColor(Color.WHITE);
		currentNum.setGravity(Gravity.CENTER);
		currentNum.setText(num + "");

		TextView nextNum = new TextView(this);
		nextNum.setTextSize(21);
		nextNum.setTextColor(Color.WHITE);
		nextNum.setGravity(Gravity.CENTER);
		nextNum.setText((num + 1) + "");

		// The flipper always holds exactly two views: the current count at index 0, shown, and the
		// count plus one at index 1, which is ready for the next "add" animation.
		mFlipper.removeAllViews();
		mFlipper.addView(currentNum, 0);
		mFlipper.addView(nextNum, 1);
		mFlipper.setDisplayedChild(0);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (mDataBean != null) {
			// onPrepareOptionsMenu runs each time the menu is prepared; the findItem check stops
			// the compare item from being added twice.
			if (menu.findItem(0) == null)
				menu.add(0, 0, 0, "加入对比").setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			if (mDataBean != null) {
				if (num >= 99) {
					messageDialog.showDialogMessage("对比车辆已经达到上限");
					break;
				}
				// Commas are put around both the stored list and the id. This lets the first and
				// last ids match, and stops "12" from matching inside "112" or "123". For
				// example, "5,112" becomes ",5,112," and does not contain ",12,".
				if (("," + ((GlobalVariable) getApplication()).getPkModelIds() + ",")
						.indexOf("," + mDataBean.getModel().getId() + ",") != -1) {
					messageDialog.showDialogMessage("该车已经在对比列表内");
					break;
				}
				((GlobalVariable) getApplication()).addPkModelId(mDataBean
						.getModel().getId());
				// showNext animates to the prepared count-plus-one view; getPKNum then rebuilds
				// both views from the updated list and returns to child 0.
				mFlipper.showNext();
				getPKNum();
				((GlobalVariable) getApplication()).umengEvent(this, "AUTO_TYPE_COMPARE");
			}
			break;
		case android.R.id.home:
			((GlobalVariable) getApplication()).umengEvent(this, "PAGE_BACK");
			this.finish();
			break;
		default:
			break;
		}

		// The superclass handler runs for every item, including after finish on the home button.
		return super.onOptionsItemSelected(item);
	}

	private void showPriceTipsDailog(String tipsStr) {
		// Text and the confirm listener are set only when the dialog is first created; later calls
		// just show it again.
		if (dialog == null) {
			dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			// 获取自定义Dialog布局中的控件
			View layout = LayoutInflater.from(this).inflate(R.layout.modelinfo_tips_dialog_layout, null);

			TextView tipContentTV = (TextView) layout.findViewById(R.id.tv_content);
			tipContentTV.setText(tipsStr);

			layout.findViewById(R.id.confirmTV).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(layout);
		}

		dialog.show();
	}
	
	@Override
	protected void onResume() {
		// mFlipper is null until data loads; refreshing here makes a compare count changed on
		// another screen show on return.
		if (mFlipper != null) {
			getPKNum();
		}
		((GlobalVariable) getApplication()).umengOnResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		((GlobalVariable) getApplication()).umengOnPause(this);
	}
	
	@Override
	protected void finishingToDo() {
		((GlobalVariable) getApplication()).umengEvent(this, "PAGE_BACK");
		super.finishingToDo();
	}
	
	@Override
	public void onBackPressed() {
		((GlobalVariable) getApplication()).umengEvent(this, "PAGE_BACK");
		super.onBackPressed();
	}

	/**
	 * Returns RESULT_OK with the follow state and the caller's own resultBundle extra, passed back
	 * unchanged.
	 */
	private void setResultIntent(boolean isFollow){
		Intent resultIntent = new Intent();
		resultIntent.putExtra("isFollow", isFollow);
		resultIntent.putExtra("resultBundle", getIntent().getBundleExtra("resultBundle"));
		setResult(RESULT_OK, resultIntent);
	}
	
}
