/*
 * Drives the payment screen for a maintenance order. It loads the order's price and voucher data
 * by order ID, lets the user pick WeChat Pay or Alipay and toggle the voucher, then posts the
 * chosen amounts to the server and hands off to whichever payment SDK the server's reply names.
 * payMoney and balanceMoney are the shared state: calcPayMoney recomputes them whenever the
 * voucher box changes, and payAction sends those values. Results come back asynchronously, Alipay
 * through a worker thread posting to mHandler and WeChat through a local broadcast caught by
 * ReceiverWXPay, and both end in showSuccessView on success.
 */
package cn.com.telvotix.choosecar;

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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.alipay.Result;
import cn.com.telvotix.alipay.SignUtils;
import cn.com.telvotix.beans.MaintenancePayBean;
import cn.com.telvotix.beans.MaintenancePayResultBean;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.util.MD5;
import cn.com.telvotix.util.MathUtils;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;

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
 * 保养订单支付
 */
public class MaintenancePayActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Message codes handled by mHandler; each has its own case in handleMessage, so a new code
	 * needs both a constant and a case.
	 */
	private static final int BAN_SLIDE = 1002;
	private static final int SDK_PAY_FLAG = 1001;
	private static final int WXPAY_SUCCESS = 1003;

	/**
	 * Shared queue taken from the Application; every request added here is tagged with this
	 * class's name.
	 */
	private RequestQueue mQueue = null;
	private Handler mHandler = null;
	/**
	 * Page data set by getData's response; it stays null until then, and calcPayMoney and
	 * payAction read it.
	 */
	private MaintenancePayBean.MaintenancePayDataBean mBean = null;

	private TextView balanceView = null; // 优惠劵文字
	private TextView payPrice = null; // 最终实付金额

	/**
	 * When the voucher is checked, payMoney is bargainMoney minus balanceMoney; otherwise it
	 * equals bargainMoney and balanceMoney is 0. Both are sent to the server as computed.
	 */
	private double payMoney = 0; // 实付金额
	private double bargainMoney = 0; // 砍价金额
	private double balanceMoney = 0; // 抵用缺金额
	private CheckBox balanceBox = null; // 抵用券选择框
	private RelativeLayout successLayout = null; // 支付成功布局
	/**
	 * Server reply from payAction; its order ID is what the view-order button passes on.
	 */
	private MaintenancePayResultBean.MaintenancePayResultDataBean mActionBean = null;
	private Dialog dialog = null;

	/**
	 * False means Alipay is selected; changePayChecked flips this flag and both check icons
	 * together.
	 */
	private boolean isCheckWX = false;
	private TextView wxCheckView = null;
	private TextView alipayCheckView = null;
	private IWXAPI msgApi = null;
	private PayReq req = null;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private ReceiverWXPay receiverWXPay = null;

	private String maintenance_order_id = null; // 订单ID
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("选择支付方式");
		this.setContentView(R.layout.maintenance_pay_layout);
		mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
		// Created in onCreate on the main thread, so messages posted from the Alipay worker thread
		// are handled on the UI thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case SDK_PAY_FLAG: {
						// Result parses the raw string returned by PayTask.pay; only its
						// resultStatus is read here.
						Result resultObj = new Result((String) msg.obj);
						String resultStatus = resultObj.resultStatus;
						// 判断resultStatus 为“9000”或“8000”则按支付成功处理
						if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
							showSuccessView();
						} else {
							// 判断resultStatus 为其他值则代表可能支付失败
							if (TextUtils.equals(resultStatus, "6001")) {
								Toast.makeText(MaintenancePayActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
								dismissLoadingView();
							} else if (TextUtils.equals(resultStatus, "6002")) {
								Toast.makeText(MaintenancePayActivity.this, "网络异常,请检查网络连接!", Toast.LENGTH_SHORT).show();
								dismissLoadingView();
							} else {
								// 其他值就可以判断为支付失败
								Toast.makeText(MaintenancePayActivity.this, "订单支付失败", Toast.LENGTH_SHORT).show();
								dismissLoadingView();
							}
						}
						break;
					}
					case WXPAY_SUCCESS: {
						showSuccessView();
						break;
					}
					// Arrives 200 ms after the success overlay is shown and disables the sliding
					// menu.
					case BAN_SLIDE: {
						setSlidingMenu(false);
						break;
					}
				}
			};
		};
	
		// Read before getData because the page request sends this ID as its only parameter.
		maintenance_order_id = getIntent().getStringExtra("maintenance_order_id");
		getData();
		
		receiverWXPay = new ReceiverWXPay();
		// Matches local broadcasts with this action, which carry the WeChat result in the errCode
		// extra.
		IntentFilter intentFilter = new IntentFilter("wx_pay_errCode");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiverWXPay, intentFilter);
		((GlobalVariable)getApplication()).umengEvent(this, "ORDER_PAY_OPEN");
	}

	@Override
	protected void onDestroy() {
		if (receiverWXPay != null)
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverWXPay);
		super.onDestroy();
	}
	
	/**
	 * 获取支付页面接口调用
	 */
	private void getData() {
		showLoadingView(true);
		// 调用接口
		Map<String, String> params = new HashMap<String, String>();
		params.put("maintenance_order_id", maintenance_order_id);
		// POSTs the order ID; on success the data bean is stored and the page is built from it, on
		// error only the loading view is hidden.
		GsonRequest<MaintenancePayBean> gsonRequest = new GsonRequest<MaintenancePayBean>(this, Method.POST, ((GlobalVariable)getApplication()).getMaintenanceOrderPayPageAPI(), MaintenancePayBean.class, new Response.Listener<MaintenancePayBean>() {
			@Override
			public void onResponse(MaintenancePayBean bean) {
				// Stored before initView so later voucher toggles and submission work on the same
				// bean.
				mBean = bean.getData();
				initView(bean.getData());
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
	
	/**
	 * Builds the page only when data is present; with a null bean no click listener is set, so
	 * nothing can be toggled or submitted.
	 */
	private void initView(MaintenancePayBean.MaintenancePayDataBean bean) {
		if (bean != null){
			findViewById(R.id.ll_rootLayout).setVisibility(View.VISIBLE);
			// The bargained price is the base from which the voucher is subtracted.
			bargainMoney = bean.getMoney();
			TextView carModelView = (TextView) findViewById(R.id.tv_model);// 车的车型
			carModelView.setText(bean.getTitle());
			TextView myPriceView = (TextView) findViewById(R.id.tv_myPrice);// 车砍价后的价格
			myPriceView.setText(Util.formatPriceNumber(bean.getMoney()) + "元");
			TextView price = (TextView) findViewById(R.id.tv_price);// 车原价
			price.setText("指导价：" + Util.formatPriceNumber(bean.getPrice()) + "元");
			price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			findViewById(R.id.rl_weixinLayout).setOnClickListener(this);
			findViewById(R.id.rl_alipayLayout).setOnClickListener(this);
			wxCheckView = (TextView) findViewById(R.id.tv_weixin_check);
			alipayCheckView = (TextView) findViewById(R.id.tv_alipay_check);
			
			balanceView = (TextView) findViewById(R.id.tv_balance); // 优惠劵文字
			balanceBox = (CheckBox) findViewById(R.id.cb_balanceCheck); // 优惠劵选择框
			// Only a positive voucher amount makes the voucher row clickable and pre-checks the
			// box, so the first calcPayMoney already applies it; otherwise the box is disabled and
			// its texts greyed.
			if (Double.compare(bean.getCashes(), 0) > 0) { // 抵用券金额大于0
				findViewById(R.id.rl_balanceLayout).setOnClickListener(this);
				balanceBox.setOnClickListener(this);
				balanceBox.setChecked(true);
			} else {
				balanceBox.setEnabled(false);
				balanceView.setTextColor(getResources().getColor(R.color.gray_color3));
				((TextView) findViewById(android.R.id.text1)).setTextColor(getResources().getColor(R.color.gray_color3));
			}

			payPrice = (TextView) findViewById(R.id.tv_payPrice); // 最终支付的总金额
			TextView submitView = (TextView) findViewById(R.id.tv_submit); // 支付按钮
			submitView.setOnClickListener(this);

			successLayout = (RelativeLayout) findViewById(R.id.rl_successLayout); // 购买成功布局
			successLayout.setOnClickListener(this);
			TextView showOrderView = (TextView) findViewById(R.id.tv_showOrder); // 查看订单按钮
			showOrderView.setOnClickListener(this);

			// Must run after balanceBox and payPrice are looked up, since calcPayMoney reads the
			// first and writes the second.
			calcPayMoney(bean);
			
			findViewById(R.id.call_layout).setOnClickListener(this); // 电话图标
			
			findViewById(R.id.ll_rootLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 计算实付金额
	 */
	private void calcPayMoney(MaintenancePayBean.MaintenancePayDataBean bean) {
		// Caps the voucher at the bargained price through getCouponPrice. Example: price 300 with
		// voucher 500 gives balanceMoney 300 and payMoney 0; with voucher 120 it gives
		// balanceMoney 120 and payMoney 180.
		if (bean != null) {
			payMoney = bargainMoney;
			if (balanceBox.isChecked()) {
				balanceMoney = getCouponPrice(bean.getCashes(), payMoney);
				payMoney = MathUtils.getDoubleSubtract(payMoney, balanceMoney);
			} else {
				balanceMoney = 0;
			}
			payPrice.setText(Util.formatPrice(payMoney) + "元");
			// The hint always shows the capped voucher against the full bargained price, whether
			// or not the box is checked.
			balanceView.setText("(可抵用" + Util.formatNumber(getCouponPrice(bean.getCashes(), bargainMoney), 2, 2) + "元)");
		}
	}
	
	/**
	 * Returns the smaller of the two, with a tie giving the coupon amount; for example (50, 30)
	 * returns 30 and (20, 30) returns 20.
	 */
	private double getCouponPrice(double CouponPrice, double price) {
		return Double.compare(CouponPrice, price) <= 0 ? CouponPrice : price;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		switch (item.getItemId()) {
			// The action-bar home button opens the leave-confirmation dialog instead of closing
			// the screen at once.
			case android.R.id.home: {
				showPriceTipsDailog();
				flag = true;
				break;
			}
			default: {
				flag = super.onOptionsItemSelected(item);
				break;
			}
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_submit: {
				paySubmit();
				break;
			}
			case R.id.tv_showOrder: {
				// CLEAR_TOP reuses an order screen already in the task by clearing what sits above
				// it, and finish() closes this pay screen in either case.
				Intent intent = new Intent(this, MaintenanceOrderActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// This button sits in the success layout, which is shown only after payAction's
				// response has set mActionBean.
				intent.putExtra("maintenance_order_id", mActionBean.getOrder_id());
				startActivity(intent);
				finish();
				break;
			}
			case R.id.rl_alipayLayout: { // 选择支付宝
				// Each row toggles only when its method is not already selected, so tapping the
				// selected row does nothing.
				if (isCheckWX) {
					changePayChecked();
				}
				break;
			}
			case R.id.rl_weixinLayout: { // 选择微信
				if (!isCheckWX) {
					changePayChecked();
				}
				break;
			}
			case R.id.rl_balanceLayout: { // 抵用券布局，切换选中后继续重新计算金额
				// No break: after flipping the box, control falls through to the checkbox case so
				// the amount is recomputed. A direct tap on the checkbox has already flipped it
				// before onClick runs.
				balanceBox.setChecked(!balanceBox.isChecked());
			}
			case R.id.cb_balanceCheck: { // 抵用券checkbox
				calcPayMoney(mBean);
				break;
			}
			case R.id.call_layout: { // 拨打电话
				((GlobalVariable)getApplication()).umengEvent(this, "ORDER_PAY_SERVE");
				// Dashes are stripped from the number resource before building the tel: URI;
				// ACTION_DIAL opens the dialer without placing the call.
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" 
						+ getString(R.string.topka_tel_num).replace("-", "")));
				startActivity(callIntent);
				break;
			}
		}
	}
	
	/**
	 * 改变支付选择
	 */
	private void changePayChecked() {
		// Swaps the two check icons and the flag in one step, so the icons always match isCheckWX.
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
		// Back does nothing while the success layout exists and is not GONE; otherwise, including
		// before initView has run, the leave-confirmation dialog is shown.
		if (successLayout != null && successLayout.getVisibility() != View.GONE) {
			if (successLayout.getVisibility() == View.VISIBLE) {
			}
		} else {
			showPriceTipsDailog();
		}
	}

	/**
	 * Hides the loading view and action bar, shows the success overlay, then schedules BAN_SLIDE
	 * to disable the sliding menu.
	 */
	private void showSuccessView() {
		dismissLoadingView();
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		successLayout.setVisibility(View.VISIBLE);
		((GlobalVariable)getApplication()).umengEvent(this, "ORDER_SUCCESS_OPEN");
		mHandler.sendEmptyMessageDelayed(BAN_SLIDE, 200);
	}
	
	/**
	 * 提交支付
	 */
	private void paySubmit() {
		// Zero is allowed, so an order fully covered by the voucher is still submitted, just
		// without a payment_type.
		if (Double.compare(payMoney, 0) >= 0) {
			payAction(mBean);
		} else {
			FileUtil.saveLog("支付金额计算错误，出现负数");
		}
	}
	
	/**
	 * 支付动作
	 */
	private void payAction(MaintenancePayBean.MaintenancePayDataBean bean) {
		if (bean != null) {
			// Shows the loading view only if none is up yet, so repeated submits do not stack it.
			if (!isShowingLoadingView())
				showLoadingView(false);
				
			Map<String, String> params = new HashMap<String, String>();
			params.put("maintenance_order_id", bean.getOrder_id());
			// Amounts go out in Java's default double-to-string form, so 180 is sent as 180.0.
			params.put("cashes", "" + balanceMoney);
			params.put("real_cashes", "" + payMoney);
			// payment_type is sent only when there is money left to pay.
			if (Double.compare(payMoney, 0) > 0) {
				params.put("payment_type", isCheckWX?"wxpay":"alipay");
			}

			GsonRequest<MaintenancePayResultBean> gsonRequest = new GsonRequest<MaintenancePayResultBean>(this, Method.POST, ((GlobalVariable)getApplication()).getMaintenanceOrderOrderPayAPI(), MaintenancePayResultBean.class, new Response.Listener<MaintenancePayResultBean>() {
				@Override
				public void onResponse(MaintenancePayResultBean bean) {
					mActionBean = bean.getData();
					if (mActionBean == null) { // nothing to pay with, nor paid
						dismissLoadingView();
						return;
					}
					// The server's ispay value, not the local isCheckWX, picks the SDK; any other
					// value, including null, is treated as already paid and shows the success
					// view.
					if ("alipay".equalsIgnoreCase(mActionBean.getIspay())) {
						pay(mActionBean); // 调用支付宝
					} else if ("wxpay".equalsIgnoreCase(mActionBean.getIspay())) {
						payByWX(mActionBean.getPrepay_id());// 调用微信支付
					} else {
						showSuccessView();
					}
					// Runs right after the SDK hand-off too, so the loading view is gone before
					// the payment result arrives.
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
		} else {
			FileUtil.saveLog("===payAction===payBean对象mBean为null");
		}
	}
	
	/************************ 微信支付相关开始 **************************/

	private void payByWX(String prepay_id) {
		// Builds and signs a PayReq, registers the app ID, then sends it only if WeChat is
		// installed and supports the API; the outcome arrives later through ReceiverWXPay.
		if (StringUtils.isNotBlank(prepay_id)) { // prepay_id存在
			msgApi = WXAPIFactory.createWXAPI(this, null);
			req = new PayReq();
			genPayReq(prepay_id);
			msgApi.registerApp("YOUR_WX_APP_ID");

			if (msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI()) {
				msgApi.sendReq(req);
			} else {
				messageDialog.showDialogMessage("您尚未安装微信");
			}
		} else {
			FileUtil.saveLog("===payByWX===prepay_id is null");
		}
	}

	/**
	 * 封装WX支付的支付参数
	 */
	private void genPayReq(String prepay_id) {
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = "YOUR_WX_PARTNER_ID";
		req.prepayId = prepay_id;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());

		// genAppSign joins these pairs in list order, and they are listed sorted by key; any
		// change to a req field after this point would no longer match req.sign.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = genAppSign(signParams);
	}

	private String genNonceStr() {
		Random random = new Random();
		// The nonce is the MD5 digest of a random integer from 0 to 9999.
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	private long genTimeStamp() {
		// Whole seconds since the epoch, converted to a string for timeStamp.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Builds name=value& for each pair in order, appends key= and the API key, then upper-cases
	 * the MD5 digest. For example, pairs a=1 and b=2 give a=1&b=2&key= followed by the key before
	 * hashing.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");

		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		return appSign;
	}

	/**
	 * 微信支付结果 广播接受者
	 */
	private class ReceiverWXPay extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("wx_pay_errCode".equalsIgnoreCase(intent.getAction())) {
				// -1 is the default when the extra is missing, so such a broadcast is reported as
				// a failed payment.
				int errCode = intent.getIntExtra("errCode", -1);
				switch (errCode) {
					case 0: { // 支付成功
						// Success is routed through mHandler like the Alipay path, ending in
						// showSuccessView.
						mHandler.sendEmptyMessage(WXPAY_SUCCESS);
						break;
					}
					case -2: { // 用户取消
						dismissLoadingView();
						messageDialog.showDialogMessage("取消支付");
						break;
					}
					case -1: {
						dismissLoadingView();
						messageDialog.showDialogMessage("订单支付失败");
						break;
					}
					default: {
						dismissLoadingView();
						messageDialog.showDialogMessage("错误");
						break;
					}
				}
			}
		}
	}

	/************************ 微信支付相关结束 **************************/

	/***************************** 支付宝支付开始 **********************************/

	/**
	 * 调用支付宝入口
	 */
	private void pay(MaintenancePayResultBean.MaintenancePayResultDataBean bean) {
		if (bean != null) {
			// The amount sent to Alipay is the locally computed payMoney, not a value from the
			// server reply; order number, texts and notify URL come from the reply.
			String orderInfo = getOrderInfo(bean.getProduct_name(), bean.getProduct_detail(), Util.formatNumber(payMoney, 2, 2), bean.getSn(), bean.getAlipay_notify_url());
			final String sign = sign(orderInfo);
			String encodeSign = sign;
			try {
				encodeSign = URLEncoder.encode(sign, "UTF-8"); // 仅需对sign 做URL编码
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 
			// The signature covers orderInfo only; the result is the order string, the URL-encoded
			// signature in quotes, then sign_type.
			final String payInfo = orderInfo + "&sign=\"" + encodeSign + "\"&" + getSignType();
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// PayTask.pay blocks until the user finishes, so it runs on a new thread and
					// posts the raw result back as SDK_PAY_FLAG.
					PayTask alipay = new PayTask(MaintenancePayActivity.this);
					String result = alipay.pay(payInfo);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} else {
			FileUtil.saveLog("===pay===payBean对象mBean为null");
		}
	}

	/**
	 * create the order info. 创建订单信息
	 */
	private String getOrderInfo(String subject, String body, String price, String sn, String notifyUrl) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + sn + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// Every value is wrapped in double quotes and joined with & in the fixed order above;
		// sign() signs this exact string.
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Delegates RSA signing of the order string to SignUtils with the key string given here.
		return SignUtils.sign(content, "YOUR_RSA_PRIVATE_KEY");
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	public String getSignType() {
		// Must name the same algorithm SignUtils uses, since it is appended next to the signature
		// in payInfo.
		return "sign_type=\"RSA\"";
	}
	/***************************** 支付宝支付结束 **********************************/
	
	@Override
	protected void onResume() {
		((GlobalVariable)getApplication()).umengOnResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		((GlobalVariable)getApplication()).umengOnPause(this);
	}

	/**
	 * 显示返回提示对话框
	 */
	private void showPriceTipsDailog() {
		// Created once and reused; confirm sets RESULT_CANCELED and finishes, cancel only
		// dismisses.
		if (dialog == null) {
			dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			View view = LayoutInflater.from(this).inflate(R.layout.maintenance_pay_tips_dialog_layout, null);
			view.findViewById(R.id.confirmTV).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});
			view.findViewById(R.id.cancelTV).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			dialog.setContentView(view);
		}
		dialog.show();
	}
	
	@Override
	protected void finishingToDo() {
		// Overridden so this screen shows the leave-confirmation dialog instead of finishing
		// directly.
		showPriceTipsDailog();
	}
	
}
