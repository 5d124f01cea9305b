/*
 * Collects a buyer's preferences for one bargain order and submits them with a price. The data
 * arrives by one of two paths: as a serialized bean in the launching intent, or from a POST
 * request keyed by the order id. Either way it is stored in mDataBean, and INITVIEW is posted to
 * the handler, which builds the colour and deadline radio groups and the fee breakdown. The bottom
 * button checks the remark length. It then submits at the list price, or opens
 * PirceProposalDialog, whose confirm button calls submit with the entered price. A successful
 * submit opens the payment screen, broadcasts an order refresh and finishes. Back, up and
 * finishingToDo broadcast the order id and notice text instead.
 */
package cn.com.telvotix.bargain;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.BargainDemandBean;
import cn.com.telvotix.beans.BargainDemandDataBean;
import cn.com.telvotix.beans.BargainDemandDataBean.SuggestBean;
import cn.com.telvotix.beans.BargainGenerateDataBean;
import cn.com.telvotix.beans.CarAskBean.DemandByTypeSpinner;
import cn.com.telvotix.beans.CarAskBean.DemandChildList;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.ab.ABUtil;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.FlowLayout;
import cn.com.telvotix.widget.FlowRadioGroup;
import cn.com.telvotix.widget.FlowRadioGroup.OnCheckedChangeListener;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public class BargainDemandActivity extends BaseFragmentActivity implements OnClickListener {

	/**
	 * Shared application queue; both getData and submit add their requests here.
	 */
	private RequestQueue mQueue = null;
	/**
	 * Filled either from the intent or from the getData response. It stays null until then, so the
	 * leave handlers check it before broadcasting.
	 */
	private BargainDemandDataBean mDataBean = null;
	private Handler mHandler = null;
	/**
	 * Message code the handler maps to initView(mDataBean).
	 */
	private final static int INITVIEW = 1000;
	/**
	 * Remark limit in the units the counter shows, which are half of Util.strCharacterCount. With
	 * a count of 282 the counter reads 141/140 in red, and submit is blocked because 282 / 2 = 141
	 * > 140.
	 */
	private final static int MAX_COUNT = 140;
	/**
	 * Taken from the bean or from the intent extra, and sent as order_id by getData and submit.
	 */
	private String orderId = null;

	/**
	 * Each group stays null when the server sends no options for it; submit then leaves out that
	 * parameter.
	 */
	private FlowRadioGroup ecteriorGroup = null;
	private FlowRadioGroup inColorGroup = null;
	private FlowRadioGroup dateGroup = null;
	private EditText otherEditText = null;
	private TextView fontNumTextView = null;
	/**
	 * Built on the first tap of the tips icon and reused afterwards.
	 */
	private Dialog dialog = null;
	private PirceProposalDialog proposalDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("购车需求");
		setContentView(R.layout.bargain_demand_layout);
		mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
		// The handler is created in onCreate on the main thread, so initView always runs there,
		// including after the network callback.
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

		// A caller that already holds the data skips the request. Otherwise only the order id is
		// passed, and the data is fetched.
		if (getIntent().hasExtra("data")) {
			mDataBean = (BargainDemandDataBean) getIntent().getSerializableExtra("data");
			orderId = mDataBean.getOrder_id();
			// Even with data at hand, the view is built through the handler, so initView runs
			// after onCreate has returned.
			mHandler.sendEmptyMessage(INITVIEW);
		} else {
			orderId = getIntent().getStringExtra("order_id");
			getData(orderId);
		}
	}

	/**
	 * With a null bean, only a log line is written, and the root and bottom layouts keep their
	 * layout-file visibility.
	 */
	private void initView(BargainDemandDataBean bean) {
		if (bean != null) {

			// The content and the submit button are made visible only here, so a failed load
			// leaves them in their layout-file state.
			findViewById(R.id.ll_rootLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_bottomBtnLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_bottomBtn).setOnClickListener(this);
			BargainDemandDataBean.BargainDemand demands = bean.getDemand();
			// A section is shown only when its option list is non-null and non-empty.
			if (demands.getExterior_color() != null
					&& demands.getExterior_color().getSelect_list() != null
					&& !demands.getExterior_color().getSelect_list().isEmpty()) {
				ecteriorGroup = (FlowRadioGroup) findViewById(R.id.exterior_color_flowGroup);
				initFlowGroup(ecteriorGroup, demands.getExterior_color());

				ecteriorGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
						((GlobalVariable) getApplication()).umengEvent(BargainDemandActivity.this, "DEMAND_EXTERIOR_COLOR_ITEM");
					}
				});

				findViewById(R.id.ll_exteriorColorLayout).setVisibility(View.VISIBLE);
			}

			if (demands.getIn_color() != null
					&& demands.getIn_color().getSelect_list() != null
					&& !demands.getIn_color().getSelect_list().isEmpty()) {
				inColorGroup = (FlowRadioGroup) findViewById(R.id.in_color_flowGroup);
				initFlowGroup(inColorGroup, demands.getIn_color());

				inColorGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
						((GlobalVariable) getApplication()).umengEvent(BargainDemandActivity.this, "DEMAND_INTERIOR_COLOR_ITEM");
					}
				});
				findViewById(R.id.ll_inColorLayout).setVisibility(View.VISIBLE);
			}

			if (demands.getDeadline_data() != null
					&& demands.getDeadline_data().getSelect_list() != null
					&& !demands.getDeadline_data().getSelect_list().isEmpty()) {
				dateGroup = (FlowRadioGroup) findViewById(R.id.date_flowGroup);
				initFlowGroup(dateGroup, demands.getDeadline_data());
				dateGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
						((GlobalVariable) getApplication()).umengEvent(BargainDemandActivity.this, "DEMAND_INTERIOR_COLOR_ITEM");
					}
				});
				findViewById(R.id.ll_dateLayout).setVisibility(View.VISIBLE);
			}

			// Both fields are assigned only when bean is non-null. onClick and submit read
			// otherEditText, so they depend on initView having run with data.
			fontNumTextView = (TextView) findViewById(R.id.tv_fontNum);
			otherEditText = (EditText) findViewById(R.id.et_other);
			otherEditText.addTextChangedListener(new TextWatcher() {

				// otherEt限制字数
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The count runs on the trimmed text, so leading and trailing spaces never
					// count toward the limit.
					int strCount = Util.strCharacterCount(otherEditText.getText().toString().trim());
					fontNumTextView.setText(strCount / 2 + "/" + MAX_COUNT);
					// The text turns red above MAX_COUNT * 2 raw units, which is the same limit as
					// the halved value the label shows.
					if (strCount > MAX_COUNT * 2) {
						fontNumTextView
								.setTextColor(getResources().getColor(R.color.red_color));
					} else {
						fontNumTextView.setTextColor(getResources().getColor(
								R.color.gray_color2));
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// 订单详情
			TextView priceView = (TextView) findViewById(R.id.tv_carPrice);
			TextView purchaseView = (TextView) findViewById(R.id.tv_purchaseTax);
			TextView travelView = (TextView) findViewById(R.id.tv_travelTax);
			TextView trafficView = (TextView) findViewById(R.id.tv_trafficInsurance);
			TextView examinationView = (TextView) findViewById(R.id.tv_examinationFees);
			TextView licenseView = (TextView) findViewById(R.id.tv_licenseFees);
			TextView garageView = (TextView) findViewById(R.id.tv_garageFees);
			TextView additionalView = (TextView) findViewById(R.id.tv_additionalProductsFees);
			TextView totalView = (TextView) findViewById(R.id.tv_totalCost);

			// Each fee comes from price_lists and is shown as returned, with only the currency
			// unit appended.
			priceView.setText(bean.getPrice_lists().getPrice() + "元");
			purchaseView.setText(bean.getPrice_lists().getPurchase_tax() + "元");
			travelView.setText(bean.getPrice_lists().getTravel_tax() + "元");
			trafficView.setText(bean.getPrice_lists().getTraffic_insurance() + "元");
			examinationView.setText(bean.getPrice_lists().getExamination_fees() + "元");
			licenseView.setText(bean.getPrice_lists().getLicense_fees() + "元");
			garageView.setText(bean.getPrice_lists().getGarage_fees() + "元");
			additionalView.setText(bean.getPrice_lists().getAdditional_products_fees()
					+ "元");
			totalView.setText(bean.getPrice_lists().getTotal_cost() + "元");
			findViewById(R.id.call_us_layout).setOnClickListener(this);
			findViewById(R.id.tipsIcon).setOnClickListener(this);
		} else {
			FileUtil.saveLog("BargainDemandActivity initview bean is null");
		}
	}

	/**
	 * Each option's key becomes the radio button's view id, so getCheckedRadioButtonId in submit
	 * yields the option key directly. The option whose key equals the spinner's selected key
	 * starts checked.
	 */
	private void initFlowGroup(FlowRadioGroup group,
			DemandByTypeSpinner spinnerData) {
		for (DemandChildList child : spinnerData.getSelect_list()) {
			RadioButton radioButton = new RadioButton(BargainDemandActivity.this);
			radioButton.setId(child.getKey());
			radioButton.setChecked(spinnerData.getSelectedKey() == child.getKey());
			radioButton.setButtonDrawable(android.R.color.transparent);
			radioButton
					.setBackgroundResource(R.drawable.requirement_table_item_bg_selector);
			radioButton.setText(child.getValue());
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			radioButton.setTextColor(getResources().getColorStateList(
					R.drawable.bargaindemand_table_item_text_color_selector));
			radioButton.setPadding(getResources().getDimensionPixelOffset(
					R.dimen.demand_rb_paddingleft), getResources()
					.getDimensionPixelOffset(R.dimen.demand_rb_paddingtop),
					getResources().getDimensionPixelOffset(R.dimen.demand_rb_paddingleft),
					getResources().getDimensionPixelOffset(R.dimen.demand_rb_paddingtop));
			radioButton.setGravity(Gravity.CENTER);
			// Each button is full width at the fixed height demand_rb_height, so the flow layout
			// stacks one option per row.
			FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelOffset(R.dimen.demand_rb_height));
			group.addView(radioButton, params);
		}
	}

	/**
	 * Shows the loading view, then posts order_id to the demand API. On success the data is stored
	 * and INITVIEW is posted. On error only the loading view is dismissed, so the page content
	 * stays as the layout file left it.
	 */
	private void getData(String orderId) {
		showLoadingView(true);
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("order_id", orderId);

		GsonRequest<BargainDemandBean> gsonRequest = new GsonRequest<BargainDemandBean>(
				BargainDemandActivity.this,
				Method.POST,
				((GlobalVariable) getApplication()).getBidDemandAPI(),
				BargainDemandBean.class,
				new Listener<BargainDemandBean>() {

					@Override
					public void onResponse(BargainDemandBean bean) {
						mDataBean = bean.getData();
						mHandler.sendEmptyMessage(INITVIEW);
						dismissLoadingView();
					}
				}, new GsonErrorListener(BargainDemandActivity.this) {

					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						dismissLoadingView();
					}
				}, parameter);
		// The request is tagged with the class name so it can be identified in the shared queue.
		gsonRequest.setTag(getClass().getName());
		mQueue.add(gsonRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bottomBtn:
			// The same halved count as the counter label, so the dialog appears exactly when the
			// label shows more than 140.
			if (Util.strCharacterCount(otherEditText.getText().toString().trim()) / 2 > MAX_COUNT) {
				messageDialog.showDialogMessage("您的说明应在" + MAX_COUNT + "个汉字以内");
				return;
			}
			((GlobalVariable) getApplication()).umengEvent(this,
					"DEMAND_SEND_SALES");
			// The proposal dialog opens only when the A/B flag and the server's price_suggest both
			// allow it. Otherwise the order is submitted at the list price without asking.
			boolean shouldShowPriceTipsDailog = ABUtil.isUserPriceSuggestionDialogShow(BargainDemandActivity.this.getApplication());
			if(shouldShowPriceTipsDailog && mDataBean.getPrice_suggest().isShow()){
				proposalDialog = new PirceProposalDialog(BargainDemandActivity.this, mDataBean.getPrice_suggest(),
						mDataBean.getPrice_lists().getPrice());
				proposalDialog.show();
			}else {
				submit(mDataBean.getPrice_lists().getPrice());
			}
			break;

		case R.id.tipsIcon:
			showPriceTipsDialog();
			((GlobalVariable) getApplication()).umengEvent(this,
					"DEMAND_REFERENCE_PRICE");
			break;
		case R.id.call_us_layout:
			((GlobalVariable) getApplication()).umengEvent(this,
					"BALANCE_ORDER_DETAIL_SERVICE_CALL");
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + getString(R.string.topka_tel_num).replace("-", "")));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void showPriceTipsDialog() {
		// The view and close listener are set up only once; later taps reuse the same dialog.
		if (dialog == null) {
			dialog = new Dialog(BargainDemandActivity.this,
					android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			View view = LayoutInflater.from(BargainDemandActivity.this).inflate(
					R.layout.bargain_demand_tips_dialog_layout, null);
			view.findViewById(R.id.tips_close).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.setContentView(view);
		}
		dialog.show();
	}

	/**
	 * Builds the POST body from the order id, each existing group's checked id and the remark,
	 * then adds the given price. On success it opens BargainPayActivity with the returned data.
	 */
	private void submit(String price) {
		showLoadingView(false);
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("order_id", orderId);
		if (ecteriorGroup != null) {
			parameter.put("outer_color", ecteriorGroup.getCheckedRadioButtonId() + "");
		}

		if (inColorGroup != null) {
			parameter.put("inner_color", inColorGroup.getCheckedRadioButtonId() + "");
		}
		if (dateGroup != null) {
			parameter.put("deadline_days", dateGroup.getCheckedRadioButtonId() + "");
		}
		// The remark is sent only when not blank, and it is sent untrimmed, unlike the length
		// check.
		if (StringUtils.isNotBlank(otherEditText.getText().toString())) {
			parameter.put("remark", otherEditText.getText().toString());
			((GlobalVariable) getApplication()).umengEvent(this,
					"DEMAND_IS_FILLING_IN");
		}
		parameter.put("price", price);

		GsonRequest<BargainGenerateDataBean> gsonRequest = new GsonRequest<BargainGenerateDataBean>(
				BargainDemandActivity.this,
				Method.POST,
				((GlobalVariable) getApplication()).getBidDemandSubmitAPI(),
				BargainGenerateDataBean.class,
				new Listener<BargainGenerateDataBean>() {

					@Override
					public void onResponse(BargainGenerateDataBean bean) {
						dismissLoadingView();
						Intent intent = new Intent(BargainDemandActivity.this,
								BargainPayActivity.class);
						intent.putExtra("data", bean.getData());
						startActivity(intent);
						// The refresh broadcast goes out before finish, so a listening order list
						// can reload the new state.
						refreshOrderActivity();
						finish();
					}

				}, new GsonErrorListener(BargainDemandActivity.this) {

					@Override
					public void onGsonErrorRespinse(VolleyError error) {
						dismissLoadingView();
					}
				}, parameter);
		gsonRequest.setTag(getClass().getName());
		mQueue.add(gsonRequest);
	}

	@Override
	protected void finishingToDo() {
		// Sends the home-tip broadcast before the base class's finishing work, but only once data
		// has loaded.
		if (mDataBean != null) {
			sendShowTipsInHomeActivity(mDataBean);
		}
		super.finishingToDo();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button broadcasts and finishes here, and the call still falls through to the
			// superclass.
			if (mDataBean != null) {
				sendShowTipsInHomeActivity(mDataBean);
			}
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (mDataBean != null) {
			sendShowTipsInHomeActivity(mDataBean);
		}
		super.onBackPressed();
	}

	/**
	 * Sends order_id and notice_text through the application's getLbm sender under the
	 * home_order_tip_broadcast action, and logs the back event.
	 */
	private void sendShowTipsInHomeActivity(BargainDemandDataBean bean) {
		Intent broadcastIntent = new Intent("home_order_tip_broadcast");
		broadcastIntent.putExtra("order_id", bean.getOrder_id());
		broadcastIntent.putExtra("notice_text", bean.getNotice_text());
		((GlobalVariable) getApplication()).getLbm().sendBroadcast(broadcastIntent);
		((GlobalVariable) getApplication()).umengEvent(this, "DEMAND_BACK");
	}

	private void refreshOrderActivity() {
		Intent broadcastIntent = new Intent("refresh_bargain_order");
		((GlobalVariable) getApplication()).getLbm().sendBroadcast(broadcastIntent);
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

	/**
	 * A non-static inner class, so the confirm button can call the activity's submit directly.
	 */
	public class PirceProposalDialog extends Dialog {

		private BargainDemandDataBean.PriceSuggestBean bean = null;
		private String price = null;

		public PirceProposalDialog(Context context,
				BargainDemandDataBean.PriceSuggestBean bean, String price) {
			// Holds the suggestion bean and the list price passed in by onClick.
			super(context, R.style.shareDialog);
			this.bean = bean;
			this.price = price;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.proposal_dialog_layout);
			initView(bean);
			Window window = getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// Pins the dialog to the bottom and stretches it to the application's reported screen
			// width.
			window.setGravity(Gravity.BOTTOM);
			lp.width = ((GlobalVariable) getContext().getApplicationContext())
					.getScreenWidth();
			window.setAttributes(lp);
		}

		private void initView(final BargainDemandDataBean.PriceSuggestBean bean) {
			final TextView confirm = (TextView) findViewById(R.id.confirm);
			final TextView tips = (TextView) findViewById(R.id.tips);
			final RadioGroup group = (RadioGroup) findViewById(R.id.proposal);
			final EditText editText = (EditText) findViewById(R.id.et_inputPrice);
			// The input starts at the list price, so confirming untouched submits the same price
			// as the no-dialog path.
			editText.setText(price);
			// Looks up exactly five buttons by the resource names proposal_rb_0 to proposal_rb_4
			// and fills them from the first five suggestion entries, so select_list needs at least
			// five items.
			for (int i = 0; i < 5; i++) {
				int id = getContext().getResources().getIdentifier(
						"proposal_rb_" + i, "id",
						getContext().getPackageName());

				RadioButton radioButton = (RadioButton) findViewById(id);

				BargainDemandDataBean.SuggestBean suggestBean = bean
						.getSelect_list().get(i);
				radioButton.setText(suggestBean.getValue());
				radioButton.setTag(suggestBean);
				// The button whose key matches the server's selected key is checked, its
				// description is shown as the tip, and confirm is enabled unless that entry is
				// disabled.
				if (bean.getSelected() == suggestBean.getKey()) {
					radioButton.setChecked(true);
					tips.setText("注："
							+ bean.getSelect_list().get(i).getDescription());
					confirm.setEnabled(!suggestBean.isDisabled());
				}
			}

			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Only text made solely of digits moves the selection. Empty or non-numeric
					// input leaves the radio, the tip and confirm as they were.
					if (NumberUtils.isDigits(s.toString())) {
						int index = changeRadio(bean.getSelect_list(),
								Long.valueOf(s.toString()));
						// Uses the list index as the child index, so the radio group's children
						// must be in the same order as select_list.
						RadioButton radio = (RadioButton) group
								.getChildAt(index);
						radio.setChecked(true);
						confirm.setEnabled(!bean.getSelect_list().get(index)
								.isDisabled());
						tips.setText("注："
								+ bean.getSelect_list().get(index)
										.getDescription());
					}
				}

			});

			confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					// Submits whatever text the field holds as the price. Confirm stays enabled or
					// disabled according to the last matched range.
					submit(editText.getText().toString());
				}
			});

			findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Filling in the suggested price fires the text watcher, which reselects the
					// matching range.
					editText.setText(bean.getSuggest_price());
				}
			});

		}

		// 二分查找价格所在区间，-1 表示该端不设限
		private int changeRadio(List<SuggestBean> lists, long value) {
			// A binary search over ranges sorted ascending, where the min is inclusive and the max
			// is exclusive. For example, with ranges [-1,100000), [100000,150000) and [150000,-1),
			// the value 120000 hits middle 1 and returns 1. For 200000, middle 1 fails the max, so
			// begin becomes 2; middle 2 has no max and returns 2.
			int begin = 0;
			int end = lists.size() - 1;
			while (begin <= end) {
				int middle = (begin + end) / 2;
				SuggestBean suggestBean = lists.get(middle);
				if (suggestBean.getMin_price() != -1
						&& value < suggestBean.getMin_price()) {
					end = middle - 1;
					continue;
				}

				if (suggestBean.getMax_price() == -1
						|| value < suggestBean.getMax_price()) {
					return middle;
				} else {
					begin = middle + 1;
					continue;
				}
			}
			// A value that matches no range falls back to the first entry.
			return 0;
		}

	}

}
