/*
 * Shows a bargain order's deposit choices, works out the cash still due after an optional coupon
 * deduction, posts the payment to the server, and then starts Alipay or WeChat Pay according to
 * the server's reply. The order bean from the intent goes through initView and
 * initPrePaymentLayout, which set type and bargainMoney; calcPayMoney then derives payMoney and
 * balanceMoney from those and the coupon checkbox. paySubmit and payAction send these values and
 * store the reply in mActionBean. Alipay results come back from a worker thread as an SDK_PAY_FLAG
 * message, and WeChat results come back as a local broadcast forwarded as WXPAY_SUCCESS; both
 * paths end in showSuccessView on the main thread. Leaving the screen before success tells the
 * home screen to show its tip and fires an SMS request.
 */
package cn.com.telvotix.bargain;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.alipay.Result;
import cn.com.telvotix.alipay.SignUtils;
import cn.com.telvotix.beans.BargainGenerateBean;
import cn.com.telvotix.beans.BargainPayDataBean;
import cn.com.telvotix.beans.BaseJsonBean;
import cn.com.telvotix.beans.PrePaymentBean;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.util.MD5;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.ab.ABUtil;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.HomeWebView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 支付保证金Activity
 * 
 */
public class BargainPayActivity extends BaseFragmentActivity implements OnClickListener {
	
	/** 判断是否是从微信支付成功 */
	private static final int WXPAY_SUCCESS = 1003;
	/** 判断阻止滑动菜单 */
	private static final int BAN_SLIDE = 1002;
	/** 判断是否是从支付宝支付成功 */
	private static final int SDK_PAY_FLAG = 1001;
	/**
	 * Shared Volley queue taken from the application; every request added here is tagged with this
	 * class name.
	 */
	private RequestQueue mQueue = null;
	/**
	 * Built in onCreate on the main thread, so handleMessage runs on the UI thread; the Alipay
	 * worker thread and the WeChat receiver go through it before touching any views.
	 */
	private Handler mHandler = null;
	/** 传入的订单数据bean */
	private BargainGenerateBean mBean = null;
	/** 抵用券显示view */
	private TextView balanceView = null;
	/** 支付实际要支付的价格 */
	private TextView payPrice = null;
	/** 实际要支付的金额 */
	private double payMoney = 0;
	/** 要支付的保证金价格 */
	private double bargainMoney = 0;
	/** 抵用券的金额 */
	private double balanceMoney = 0;
	/** 抵用券是否选中复选框 */
	private CheckBox balanceBox = null;
	/** 支付成功提示布局 */
	private RelativeLayout successLayout = null;
	/** 获取微信支付或支付宝需要的bean */
	private BargainPayDataBean.BargainPayBean mActionBean = null;
	/** 支付保证金提示框 */
	private Dialog dialog = null;
	/** 判断是否选中微信支付 */
	private boolean isCheckWX = false;
	/** 是否选中微信支付view */
	private TextView wxCheckView = null;
	/** 是否选中支付宝支付view */
	private TextView alipayCheckView = null;
	/** 需要向微信发送请求跳转 */
	private IWXAPI msgApi = null;
	/** 传递给微信的数据 */
	private PayReq req = null;
	/** 接收微信支付结果的广播 */
	private ReceiverWXPay receiverWXPay = null;
	/** 支付保证金的type */
	private int type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("支付保证金");
		setContentView(R.layout.pay_deposit_layout);
		mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BAN_SLIDE:
					setSlidingMenu(false);
					break;
				case SDK_PAY_FLAG:
					// Result parses the raw string returned by PayTask.pay; only its resultStatus
					// field is read here.
					Result resultObj = new Result((String) msg.obj);
					String resultStatus = resultObj.resultStatus;
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
						showSuccessView();
					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "6001")) {
							Toast.makeText(BargainPayActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
							dismissLoadingView();
						} else if (TextUtils.equals(resultStatus, "6002")) {
							Toast.makeText(BargainPayActivity.this, "网络异常,请检查网络连接!", Toast.LENGTH_SHORT).show();
							dismissLoadingView();
						} else {
							Toast.makeText(BargainPayActivity.this, "订单支付失败", Toast.LENGTH_SHORT).show();
							dismissLoadingView();
						}
					}
					break;
				case WXPAY_SUCCESS:
					showSuccessView();
					break;
				default:
					break;
				}
			};
		};
		// If the extra is missing this is null and initView leaves the screen unpopulated.
		mBean = (BargainGenerateBean) getIntent().getSerializableExtra("data");
		initView(mBean);
		/** 支付保证金的提示，只提示一次 */
		GlobalVariable mApp = (GlobalVariable) getApplication();
		// The flag lives on the application object, so the tip opens automatically only while it
		// is false; the menu's tips action can still reopen it.
		if (!mApp.getBargainPayTipsShowed()) {
			showPriceTipsDailog(mBean.getPay_notice().getText());
			mApp.setBargainPayTipsShowed(true);
		}
		/** 注册广播，接收微信支付结果 */
		receiverWXPay = new ReceiverWXPay();
		// The action string must match the one checked in ReceiverWXPay and the one sent by
		// whatever delivers WeChat results; registration here is paired with unregistration in
		// onDestroy.
		IntentFilter intentFilter = new IntentFilter("wx_pay_errCode");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiverWXPay, intentFilter);
	}

	@Override
	protected void onDestroy() {
		/** 注销接收微信支付结果的广播 */
		if (receiverWXPay != null) {
			// Unregistering stops payment results from reaching an activity that has already been
			// destroyed.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverWXPay);
		}
		super.onDestroy();
	}

	private void initView(BargainGenerateBean bean) {
		if (bean != null) {
			findViewById(R.id.ll_rootLayout).setVisibility(View.VISIBLE);
			// Starting deposit amount; initPrePaymentLayout replaces it with the money of the
			// pre-payment item whose type matches the selected one, if any item matches.
			bargainMoney = bean.getBargain_money();
			/** 显示车型信息 */
			TextView carModelView = (TextView) findViewById(R.id.tv_model);
			carModelView.setText(bean.getModel().getModel_name());

			/** 显示价格信息 */
			TextView myPriceView = (TextView) findViewById(R.id.tv_myPrice);
			myPriceView.setText(Util.formatPriceNumber(bean.getModel().getTransacted_price()) + "元");
			TextView price = (TextView) findViewById(R.id.tv_price);
			price.setText("指导价：" + Util.formatPriceNumber(bean.getModel().getGuide_price()) + "元");
			// Adds the strike-through flag so the guide price is shown crossed out next to the
			// transacted price.
			price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			LinearLayout prePaymentsLayout = (LinearLayout) findViewById(R.id.ll_prePaymentsLayout);
			/** 预款类型选中项标记 */
			type = bean.getPre_payment_selected();
			/** 动态添加预款金额item */
			initPrePaymentLayout(prePaymentsLayout, bean);

			/** 支付布局 */
			findViewById(R.id.rl_weixinLayout).setOnClickListener(this);
			findViewById(R.id.rl_alipayLayout).setOnClickListener(this);
			wxCheckView = (TextView) findViewById(R.id.tv_weixin_check);
			alipayCheckView = (TextView) findViewById(R.id.tv_alipay_check);
			balanceView = (TextView) findViewById(R.id.tv_balance);
			balanceBox = (CheckBox) findViewById(R.id.cb_balanceCheck);
			/** 抵用券布局 */
			if (Double.compare(bean.getUser_cashes(), 0.00) > 0) {
				findViewById(R.id.rl_balanceLayout).setOnClickListener(this);
				balanceBox.setOnClickListener(this);
				balanceBox.setEnabled(true);
				balanceBox.setChecked(true);
			} else {
				balanceBox.setEnabled(false);
				balanceView.setTextColor(getResources().getColor(R.color.gray_color3));
				((TextView) findViewById(android.R.id.text1)).setTextColor(getResources().getColor(R.color.gray_color3));
			}

			/** 实际要支付的价格 */
			payPrice = (TextView) findViewById(R.id.tv_payPrice);

			/** 底部布局 */
			TextView submitView = (TextView) findViewById(R.id.tv_submit);
			submitView.setOnClickListener(this);
			successLayout = (RelativeLayout) findViewById(R.id.rl_successLayout);
			successLayout.setOnClickListener(this);
			TextView showOrderView = (TextView) findViewById(R.id.tv_showOrder);
			showOrderView.setOnClickListener(this);
			/** 设置支付价格 */
			calcPayMoney(mBean);

			/** 配置电话入口 */
			findViewById(R.id.call_layout).setOnClickListener(this);
		}
	}

	/** 动态添加预款金额item */
	private void initPrePaymentLayout(final LinearLayout layout, final BargainGenerateBean bargainGenerateBean) {
		// Insertion index, so the items appear in the same order as getPre_payments returns them.
		int i = 0;
		for (PrePaymentBean prePaymentBean : bargainGenerateBean.getPre_payments()) {
			View prePayView = LayoutInflater.from(this).inflate(R.layout.pre_payment_layout, null);
			TextView moneyView = (TextView) prePayView.findViewById(R.id.tv_money);
			moneyView.setText(Util.formatNumber(prePaymentBean.getMoney(), 0, 0));
			TextView titleView = (TextView) prePayView.findViewById(R.id.tv_title);
			titleView.setText(prePaymentBean.getTitle());
			if (StringUtils.isNotBlank(prePaymentBean.getDescription())) {
				TextView descriptionView = (TextView) prePayView.findViewById(R.id.tv_description);
				descriptionView.setText(prePaymentBean.getDescription());
				descriptionView.setVisibility(View.VISIBLE);
			}
			TextView checkView = (TextView) prePayView.findViewById(R.id.tv_check);
			LinearLayout rootLayout = (LinearLayout) prePayView.findViewById(R.id.root_prePaymentLayout);
			/** 预款类型金额 */
			rootLayout.setTag(prePaymentBean.getMoney());
			// Only the item matching the current type is highlighted and copies its money into
			// bargainMoney; the rest get the unselected look.
			if (type == prePaymentBean.getType()) {
				rootLayout.setBackgroundResource(R.drawable.red_line_yellow_layout);
				checkView.setBackgroundResource(R.drawable.pre_payment_checked);
				bargainMoney = prePaymentBean.getMoney();
			} else {
				rootLayout.setBackgroundResource(R.drawable.gray_line_white_layout);
				checkView.setBackgroundResource(R.drawable.pre_payment_uncheck);
			}
			layout.addView(prePayView, i++);
			prePayView.setTag(prePaymentBean.getType());
			prePayView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					((GlobalVariable) getApplication()).umengEvent(BargainPayActivity.this, "MARGIN_TOGGLE_FREQUENCY");
					/** 记录选中的预款类型 */
					type = (Integer) v.getTag();
					/** 对所有View进行遍历 */
					for (int j = 0; j < layout.getChildCount(); j++) {
						View tempView = layout.getChildAt(j);
						TextView checkView = (TextView) tempView.findViewById(R.id.tv_check);
						LinearLayout rootLayout = (LinearLayout) tempView.findViewById(R.id.root_prePaymentLayout);
						// The Integer tag is unboxed, so this compares values and not references.
						if (type == (Integer) tempView.getTag()) {
							rootLayout.setBackgroundResource(R.drawable.red_line_yellow_layout);
							checkView.setBackgroundResource(R.drawable.pre_payment_checked);
							bargainMoney = (Double) rootLayout.getTag();
							/** 设置支付价格 */
							calcPayMoney(mBean);
						} else {
							rootLayout.setBackgroundResource(R.drawable.gray_line_white_layout);
							checkView.setBackgroundResource(R.drawable.pre_payment_uncheck);
						}
					}
				}
			});
		}
	}

	/**
	 * 设置支付价格
	 * 
	 * @param bean
	 */
	private void calcPayMoney(BargainGenerateBean bean) {
		if (bean != null) {
			/** 支付保证金 */
			payMoney = bargainMoney;
			Log.e("", "payMoney=" + payMoney);

			/** 抵用券 */
			if (balanceBox.isChecked()) {
				// The deduction is capped at the deposit: with a deposit of 500 and a coupon
				// balance of 200, balanceMoney is 200 and payMoney 300; with a balance of 800,
				// balanceMoney is 500 and payMoney 0.
				balanceMoney = getCouponPrice(bean.getUser_cashes(), payMoney);
				payMoney -= balanceMoney;
			} else {
				balanceMoney = 0;
			}

			payPrice.setText(Util.formatNumber(payMoney, 2, 2) + "元");
			// The label shows how much the coupon could cover whether or not the box is checked,
			// because it uses bargainMoney and not the reduced payMoney.
			balanceView.setText("(可抵用" + Util.formatNumber(getCouponPrice(bean.getUser_cashes(), bargainMoney), 2, 2) + "元)");
		}
	}

	/**
	 * Returns the smaller of the two amounts; when they are equal the coupon amount is returned,
	 * which gives the same value.
	 */
	private double getCouponPrice(double CouponPrice, double price) {
		if (Double.compare(CouponPrice, price) <= 0) {
			return CouponPrice;
		} else {
			return price;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.bargain_pay_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up button follows the same path as the back key: notify the home screen, request the
		// SMS, then close.
		case android.R.id.home:
			if (mBean != null) {
				/** 通知首页显示支付提示布局 */
				sendShowTipsInHomeActivity(mBean);
				sendSMS(mBean.getOrder_id());
			}
			((GlobalVariable) getApplication()).umengEvent(BargainPayActivity.this, "PAYMENTS_PAGE_BACK");
			finish();
			break;
		case R.id.action_tips:
			((GlobalVariable) getApplication()).umengEvent(this, "WHY_PAY_ICON_CLICK");
			// Reuses the cached dialog from showPriceTipsDailog.
			showPriceTipsDailog(mBean.getPay_notice().getText());
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_layout:
		case R.id.call_us_layout:
			((GlobalVariable) getApplication()).umengEvent(this, "SERVICE_CALL");
			// Hyphens are removed from the configured number before it is put into a tel: URI;
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.topka_tel_num).replace("-", "")));
			startActivity(callIntent);
			break;
		case R.id.tv_submit:
			// Both the calculation and the choice of channel come from the current field values,
			// so they reflect the latest deposit and coupon selection.
			paySubmit();
			((GlobalVariable) getApplication()).umengEvent(this, "BALANCE_PAY_CLICK");
			break;
		case R.id.tv_showOrder:
			Intent webIntent = new Intent(this, HomeWebView.class);
			webIntent.putExtra("is_show_return", false);
			webIntent.putExtra("is_show_pass", true);
			// mActionBean is filled only by the payAction response; this button sits in the
			// success layout, which is shown only after that response arrives.
			webIntent.putExtra("order_id", mActionBean.getOrder_id());
			webIntent.putExtra("title", "完善购车信息");
			webIntent.putExtra("url", GlobalVariable.WENJUAN_WAP_URL + mActionBean.getOrder_id());
			startActivity(webIntent);
			((GlobalVariable) getApplication()).umengEvent(BargainPayActivity.this, "THE_NEXT_BUTTON");
			finish();
			break;
		case R.id.rl_alipayLayout:
			// Each row only switches the selection; tapping the option that is already selected
			// does nothing. isCheckWX starts false, so Alipay is the default.
			if (isCheckWX) {
				changePayChecked();
			}
			break;
		case R.id.rl_weixinLayout:
			if (!isCheckWX) {
				((GlobalVariable) getApplication()).umengEvent(this, "WECHAT_PAY_SELECT");
				changePayChecked();
			}
			break;
		case R.id.rl_balanceLayout:
			// Clicking the row toggles the box in code; a direct tap on the box toggles it by
			// itself, so that case below only recalculates.
			balanceBox.setChecked(!balanceBox.isChecked() ? true : false);
			calcPayMoney(mBean);
			((GlobalVariable) getApplication()).umengEvent(this, "DEPOSIT_BALANCE");
			break;
		case R.id.cb_balanceCheck:
			calcPayMoney(mBean);
			((GlobalVariable) getApplication()).umengEvent(this, "DEPOSIT_BALANCE");
			break;
		case R.id.tv_successText:
			/** 跳到聊天室 */
			Intent intent = new Intent(this, BargainOrderChatRoomActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("order_id", mActionBean.getOrder_id());
			// When action is 1, the order list is placed under the chat room so that going back
			// from the chat lands on the list.
			if (mBean.getAction() == 1) {
				Intent[] intents = new Intent[2];
				intents[0] = new Intent(this, MyBargainListActivity.class);
				intents[0].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intents[1] = intent;
				startActivities(intents);
			} else {
				startActivity(intent);
			}
			((GlobalVariable) getApplication()).umengEvent(BargainPayActivity.this, "REVIEW_ORDER");
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 改变微信/支付宝选项
	 */
	private void changePayChecked() {
		// Flips isCheckWX and swaps the two check images, so the flag and the UI always agree.
		if (isCheckWX) {
			wxCheckView.setBackgroundResource(R.drawable.checkbox_unchecked);
			alipayCheckView.setBackgroundResource(R.drawable.checkbox_checked);
			isCheckWX = false;
		} else {
			alipayCheckView.setBackgroundResource(R.drawable.checkbox_unchecked);
			wxCheckView.setBackgroundResource(R.drawable.checkbox_checked);
			isCheckWX = true;
		}
	}

	@Override
	public void onBackPressed() {
		// Once the success layout is visible, back is swallowed and the user has to leave through
		// the success actions.
		if (successLayout == null || successLayout.getVisibility() == View.GONE) {
			if (mBean != null) {
				/** 通知首页显示支付提示布局 */
				sendShowTipsInHomeActivity(mBean);
				sendSMS(mBean.getOrder_id());
			}
			super.onBackPressed();
		} else if (successLayout.getVisibility() == View.VISIBLE) {

		}
	}

	private void showSuccessView() {
		/** 订单支付成功 */
		ABUtil.goalOrderPaidArchived(getApplication());
		dismissLoadingView();
		// Hiding the action bar takes away the up button and the tips menu while the success
		// layout is on screen.
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		findViewById(R.id.call_us_layout).setOnClickListener(BargainPayActivity.this);
		TextView successContent = ((TextView) findViewById(R.id.tv_successText));
		successContent.setText(mActionBean.getSuccessContent(this));
		successContent.setOnClickListener(BargainPayActivity.this);
		successLayout.setVisibility(View.VISIBLE);
		// The sliding menu is disabled 200 ms later through the handler, not immediately.
		mHandler.sendEmptyMessageDelayed(BAN_SLIDE, 200);
		/** 关闭支付提示布局 */
		sendClearTipsInHomeActivity(mBean);
	}

	/**
	 * 校验支付金额后提交支付
	 */
	private void paySubmit() {
		// Zero is accepted so that an order fully covered by the coupon can still be submitted; a
		// negative amount is only logged and nothing is sent.
		if (Double.compare(payMoney, 0) >= 0) {
			/** 直接提交支付 */
			payAction(mBean);
		} else {
			FileUtil.saveLog("支付金额计算错误，出现负数");
		}
	}

	/**
	 * 发送给服务器端
	 * 
	 * @param bean
	 */
	private void payAction(final BargainGenerateBean bean) {
		if (bean != null) {
			if (!isShowingLoadingView()) {
				showLoadingView(false);
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("order_id", bean.getOrder_id());
			// Amounts are sent as Java double text, for example a coupon of 200 becomes "200.0".
			params.put("cashes", "" + balanceMoney);/** 抵用券money */
			params.put("real_cashes", "" + payMoney);/** 实际支付现金money */
			// The channel is sent only when cash is still due; what happens next depends only on
			// the ispay value in the reply.
			if (Double.compare(payMoney, 0) > 0) {
				params.put("payment_type", isCheckWX ? "wxpay" : "alipay");
			}
			params.put("pre_payment_type", String.valueOf(type));/** 支付保证金的type */
			GsonRequest<BargainPayDataBean> gsonRequest = new GsonRequest<BargainPayDataBean>(this, Method.POST, ((GlobalVariable) getApplication()).getBargainPayAPI(), BargainPayDataBean.class,
					new Response.Listener<BargainPayDataBean>() {

						@Override
						public void onResponse(BargainPayDataBean bean) {
							// Stored for later use by showSuccessView, the show-order button and
							// the chat-room link.
							mActionBean = bean.getData();
							if ("alipay".equalsIgnoreCase(mActionBean.getIspay())) {
								/** 如果需要支付宝支付，则调用支付宝支付方法 */
								pay(mActionBean);
							} else if ("wxpay".equalsIgnoreCase(mActionBean.getIspay())) {
								/** 如果需要微信支付，则调用微信支付方法 */
								payByWX(mActionBean.getPrepay_id());
							} else {
								showSuccessView();
							}
							// The loading view is dismissed right after a payment is launched; the
							// Alipay call itself continues on its own thread.
							dismissLoadingView();
						}
					}, new GsonErrorListener(BargainPayActivity.this) {

						@Override
						public void onGsonErrorRespinse(VolleyError error) {
							dismissLoadingView();
						}
					}, params);
			// The tag groups this request with the activity's other requests in the shared queue.
			gsonRequest.setTag(getClass().getName());
			mQueue.add(gsonRequest);
		} else {
			FileUtil.saveLog("===payAction===payBean对象mBean为null");
		}
	}

	/**
	 * 需要将商品调用微信支付
	 * 
	 * @param prepay_id
	 *            服务端生成的prepay_id
	 */
	private void payByWX(String prepay_id) {
		if (StringUtils.isNotBlank(prepay_id)) {
			// The request is sent only if WeChat is installed and supports the API; otherwise a
			// dialog says it is not installed and no payment starts.
			msgApi = WXAPIFactory.createWXAPI(this, null); // 初始化微信api
			req = new PayReq();
			// Must run after req is created, because it fills in every field of req, including the
			// signature.
			genPayReq(prepay_id); // 生成支付sign
			msgApi.registerApp("WX_APP_ID_PLACEHOLDER"); // 将该app注册到微信
			if (msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI()) {
				msgApi.sendReq(req);
			} else {
				messageDialog.showDialogMessage("您尚未安装微信");
			}
		} else {
			FileUtil.saveLog("===payByWX===prepay_id is null");
		}
	}

	/** 生成支付sign */
	private void genPayReq(String prepay_id) {
		req.appId = "WX_APP_ID_PLACEHOLDER";
		req.partnerId = "WX_MCH_ID_PLACEHOLDER";
		req.prepayId = prepay_id;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());
		// The pairs are listed in alphabetical key order, and genAppSign joins them in list order,
		// so this order decides the signed string.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = genAppSign(signParams);
	}

	/** 生成随机数 */
	private String genNonceStr() {
		Random random = new Random();
		// The nonce is the MD5 digest of a random integer from 0 to 9999.
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	/** 生成时间戳 */
	private long genTimeStamp() {
		// Converts milliseconds to whole seconds.
		return System.currentTimeMillis() / 1000;
	}

	/** 签名生成 */
	private String genAppSign(List<NameValuePair> params) {
		// Builds "appid=A&noncestr=N&package=P&partnerid=M&prepayid=X&timestamp=T&key=K" from the
		// pairs in order, then returns its MD5 digest in upper case.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("WX_API_KEY_PLACEHOLDER");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		return appSign;
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 * @param payBean
	 */
	private void pay(final BargainPayDataBean.BargainPayBean payBean) {
		if (payBean != null) {
			// The total fee comes from the local payMoney at the time of the call, formatted to
			// two decimal places, and not from the server reply; the order number and notify URL
			// do come from the reply.
			String orderInfo = getOrderInfo(payBean.getProduct_name(), payBean.getProduct_detail(), Util.formatNumber(payMoney, 2, 2), payBean.getSn(), payBean.getAlipay_notify_url());

			/**
			 * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
			 */
			String sign = sign(orderInfo);
			// Only the signature is URL-encoded; if encoding fails the unencoded signature is
			// used.
			try {
				/**
				 * 仅需对sign 做URL编码
				 */
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			/**
			 * 完整的符合支付宝参数规范的订单信息
			 */
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(BargainPayActivity.this);
					// 调用支付宝支付接口
					String result = alipay.pay(payInfo);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					// The raw result string goes to mHandler, which parses it on the UI thread.
					mHandler.sendMessage(msg);
				}
			};

			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} else {
			FileUtil.saveLog("===pay===payBean对象mBean为null");
		}
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo(String subject, String body, String price, String sn, String notifyUrl) {

		/**
		 * 签约合作者身份ID
		 */
		String orderInfo = "partner=" + "\"" + "ALIPAY_PARTNER_ID_PLACEHOLDER" + "\"";

		/**
		 * 签约卖家支付宝账号
		 */
		orderInfo += "&seller_id=" + "\"" + "ALIPAY_PARTNER_ID_PLACEHOLDER" + "\"";

		/**
		 * 商户网站唯一订单号
		 */
		orderInfo += "&out_trade_no=" + "\"" + sn + "\"";

		/**
		 * 商品名称
		 */
		orderInfo += "&subject=" + "\"" + subject + "\"";

		/**
		 * 商品详情
		 */
		orderInfo += "&body=" + "\"" + body + "\"";

		/**
		 * 商品金额
		 */
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		/**
		 * 服务器异步通知页面路径
		 */
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

		/**
		 * 服务接口名称， 固定值
		 */
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		/**
		 * 支付类型， 固定值
		 */
		orderInfo += "&payment_type=\"1\"";

		/**
		 * 参数编码， 固定值
		 */
		orderInfo += "&_input_charset=\"utf-8\"";

		/**
		 * 设置未付款交易的超时时间 注：取值范围：1m～15d。 m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。 该参数数值不接受小数点， 如1.5h，可转换为90m。
		 */
		orderInfo += "&it_b_pay=\"30m\"";

		// Every value is wrapped in double quotes and the fields are joined with '&'; sign() signs
		// this exact string, so any change to it changes the signature.
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// SignUtils signs with the RSA key given here, which matches the sign_type that
		// getSignType reports.
		return SignUtils.sign(content, "ALIPAY_RSA_PRIVATE_KEY_PLACEHOLDER");
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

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

	/** 支付保证金提示弹出层 */
	private void showPriceTipsDailog(String content) {
		// The dialog is built only once, so later calls show the first content even if a different
		// string is passed.
		if (dialog == null) {
			dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			View view = LayoutInflater.from(this).inflate(R.layout.bargain_pay_tips_dialog_layout, null);
			TextView contentView = (TextView) view.findViewById(R.id.tv_content);
			contentView.setText(content);
			view.findViewById(R.id.confirmTV).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);
		}
		dialog.show();
	}

	@Override
	protected void finishingToDo() {
		// Same notify-and-SMS step as the back key and the up button, guarded against a missing
		// order bean.
		if (mBean != null) {
			/** 通知首页显示支付提示布局 */
			sendShowTipsInHomeActivity(mBean);
			sendSMS(mBean.getOrder_id());
		}
		super.finishingToDo();
	}

	/**
	 * 发送广播，传给HomeActivity显示Tip布局
	 * 
	 * @param bean
	 */
	private void sendShowTipsInHomeActivity(final BargainGenerateBean bean) {
		// Sent through the application's local broadcast manager with the order's notice text and
		// expiry seconds so the home screen can show its tip.
		Intent intent = new Intent("home_order_tip_broadcast");
		intent.putExtra("order_id", bean.getOrder_id());
		intent.putExtra("notice_text", bean.getNotice_text());
		intent.putExtra("notice_expired_seconds", bean.getNotice_expired_seconds());
		((GlobalVariable) getApplication()).getLbm().sendBroadcast(intent);
	}

	/**
	 * 发送广播，传给HomeActivity关闭Tip布局
	 * 
	 * @param bean
	 */
	private void sendClearTipsInHomeActivity(final BargainGenerateBean bean) {
		Intent intent = new Intent("home_order_tip_broadcast");
		// Shares the action with the show-tip broadcast; the close flag is what tells the two
		// apart.
		intent.putExtra("close_tip_flg", true);
		intent.putExtra("order_id", bean.getOrder_id());
		((GlobalVariable) getApplication()).getLbm().sendBroadcast(intent);
	}

	/**
	 * 调用短信发送接口
	 * 
	 * @param orderId
	 *            订单ID
	 */
	private void sendSMS(String orderId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId);
		// Both the result and any error are ignored, so a failed SMS request has no effect on this
		// screen.
		GsonRequest<BaseJsonBean> gsonRequest = new GsonRequest<BaseJsonBean>(this, Method.POST, ((GlobalVariable) getApplication()).getBidSendSmsAPI(), BaseJsonBean.class,
				new Response.Listener<BaseJsonBean>() {

					@Override
					public void onResponse(BaseJsonBean bean) {

					}
				}, new GsonErrorListener(BargainPayActivity.this) {

					@Override
					public void onGsonErrorRespinse(VolleyError error) {

					}
				}, params);

		gsonRequest.setTag(getClass().getName());
		mQueue.add(gsonRequest);
	}

	/** 接收微信支付结果的广播 */
	private class ReceiverWXPay extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("wx_pay_errCode".equalsIgnoreCase(intent.getAction())) {
				// A missing extra defaults to -1 and is handled as a failed payment.
				int errCode = intent.getIntExtra("errCode", -1);
				switch (errCode) {
				case -2:
					dismissLoadingView();
					messageDialog.showDialogMessage("取消支付");
					break;
				case -1:
					dismissLoadingView();
					messageDialog.showDialogMessage("订单支付失败");
					break;
				case 0:
					// Success goes through the handler, so WeChat and Alipay reach showSuccessView
					// by the same path.
					mHandler.sendEmptyMessage(WXPAY_SUCCESS);
					break;
				default:
					dismissLoadingView();
					messageDialog.showDialogMessage("错误");
					break;
				}
			}
		}
	}
}
