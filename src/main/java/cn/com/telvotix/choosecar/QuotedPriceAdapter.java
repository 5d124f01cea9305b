/*
 * Binds a car-model quote screen whose rows are described by maps, each tagged with an ItemType
 * under "type". getView inflates a layout for that type, and one init method fills it from the
 * map's keys. Every clickable view routes its clicks to the hosting context, cast to
 * QuotedPriceActivity, which tells clicks apart by view id and tag. The three purchase spinners on
 * the first row write the user's choices back into the Demand objects held in that row's map. The
 * car-price field is the baseline that each quote is compared against. The change-city view of the
 * last bound first row is kept for getChangeCityView.
 */
package cn.com.telvotix.choosecar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.CarModelQuotedPriceBean;
import cn.com.telvotix.util.AsyncImageLoader;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.widget.RoundImageView;
import cn.com.telvotix.widget.SpinnerAdapter;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The context passed in must be a QuotedPriceActivity, because every click listener is set by
 * casting mContext to that class; any other context makes binding throw a ClassCastException.
 */
public class QuotedPriceAdapter extends BaseAdapter {

	/**
	 * Selects the layout and init method for a row; each map in the data list must hold one of
	 * these under the key "type".
	 */
	public enum ItemType {
		first, condition, item, history, again
	};

	private Context mContext = null;
	/**
	 * Holds the row maps as given rather than a copy, so changes the caller makes to the list show
	 * after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> mData = null;
	/**
	 * Baseline price in the same unit as each reply's "reply_price", since the two are subtracted
	 * directly to build the up or down text.
	 */
	private double mCarPrice = 0;
	/**
	 * Overwritten each time a first row is bound, so it points into the most recently inflated
	 * first row, or is null until one is bound.
	 */
	private View guideView = null;

	public QuotedPriceAdapter(Context context,
			List<Map<String, Object>> data, double carPrice) {
		this.mContext = context;
		this.mData = data;
		this.mCarPrice = carPrice;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every call inflates a fresh layout for the row's type and ignores the recycled view, so no
	 * state carries over between rows. A map whose "type" is missing makes the switch throw.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = mData.get(position);
		ItemType type = (ItemType) map.get("type");
		switch (type) {
		case first:
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.quoted_price_first_layout, null);
			initFirstView(convertView, map);
			break;
		case condition:
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.quoted_price_condition_layout, null);
			initConditionView(convertView, map);
			break;
		case item:
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.quoted_price_list_item, null);
			initItemView(convertView, map, position);
			break;
		case history:
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.quoted_price_history_item, null);
			initHistoryView(convertView, map);
			break;
		case again:
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.quoted_price_again_item, null);
			initAgainView(convertView, map);
			break;
		}
		return convertView;
	}

	/**
	 * Fills the header row: rotating promotions, the city line, the three purchase-demand spinners
	 * and the ask-price button. The keys "cities", "demand", "on_sale" and "status" must be
	 * present, because they are read without null checks.
	 */
	private void initFirstView(View view, Map<String, Object> map) {
		if (map.containsKey("promotions")) {
			List<CarModelQuotedPriceBean.Promotion> promotions = (List<CarModelQuotedPriceBean.Promotion>) map
					.get("promotions");
			if (promotions != null && !promotions.isEmpty()) {
				TextView tempView = null;
				int size = promotions.size();
				ViewFlipper flipper = (ViewFlipper) view
						.findViewById(R.id.vf_promotion);
				// The first promotion reuses the TextView already in the layout; each further one
				// gets a new TextView styled in code and added to the flipper. With three
				// promotions the flipper ends up holding the built-in view and two added ones.
				for (int i = 0; i < size; i++) {
					if (i == 0) {
						tempView = (TextView) view
								.findViewById(R.id.tv_promotion);
						tempView.setText("新优惠："
								+ promotions.get(0).getTitle());
						tempView.setOnClickListener((QuotedPriceActivity) mContext);
						tempView.setTag(promotions.get(0));
					} else {
						tempView = new TextView(mContext);
						tempView.setText("新优惠："
								+ promotions.get(i).getTitle());
						tempView.setSingleLine();
						tempView.setEllipsize(TextUtils.TruncateAt.END);
						tempView.setTextColor(mContext.getResources().getColor(R.color.gray_color2));
						tempView.setId(R.id.tv_promotion);
						tempView.setOnClickListener((QuotedPriceActivity) mContext);
						tempView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
						tempView.setTag(promotions.get(i));
						flipper.addView(tempView);
					}
				}
				// A single promotion stays still; flipping only makes sense with at least two
				// children.
				if (size > 1) {					
					flipper.startFlipping();
				}
				view.findViewById(R.id.rl_promotionLayout).setVisibility(
						View.VISIBLE);
			}
		}
		TextView city = (TextView) view.findViewById(R.id.tv_quotedPriceCity);
		String tempCitys = (String)map.get("cities");
		// a single city is shown in front of the description, several cities only show the description
		if (tempCitys.indexOf("、") == -1){
			city.setText(tempCitys + (String) map.get("ask_des"));
		}else{
			city.setText((String) map.get("ask_des"));
		}
		
		RelativeLayout changeCity = (RelativeLayout)view.findViewById(R.id.ll_changeCity);
		changeCity.setTag(map.get("city_code"));
		changeCity.setOnClickListener((QuotedPriceActivity) mContext);
		// Saved so the activity can reach the change-city area, for example to anchor a guide over
		// it.
		guideView = changeCity.findViewById(R.id.guide_empty_view);
		
		
		// The demand list must hold at least three entries. Index 0 feeds the buy-the-way spinner,
		// 1 the buy-time spinner and 2 the car-colour spinner, the same order initConditionView
		// reads from "ask_buycar_demand".
		final List<CarModelQuotedPriceBean.Demand> demands = (List<CarModelQuotedPriceBean.Demand>) map.get("demand");
		Spinner carColorSpinner = (Spinner) view
				.findViewById(R.id.spinner_carColor);
		carColorSpinner.setAdapter(new SpinnerAdapter(mContext, demands.get(2)));
		// Each listener writes the chosen key back into the shared Demand object, so the selection
		// lives in the row data rather than in the spinner. A rebound row's spinner starts at the
		// kept choice, and the callback the spinner makes for it counts as no choice.
		keepChoice(carColorSpinner, demands.get(2));
		carColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (isKept(demands.get(2), position)) {
					return;
				}
				((GlobalVariable) mContext.getApplicationContext())
						.umengEvent(mContext,
								"AUTO_OFFER_CLICK");
				demands.get(2).setSelected(
						demands.get(2).getSelect_list().get(position).getKey());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Spinner buyTimeSpinner = (Spinner) view
				.findViewById(R.id.spinner_buyTime);
		buyTimeSpinner
				.setAdapter(new SpinnerAdapter(mContext, demands.get(1)));
		keepChoice(buyTimeSpinner, demands.get(1));
		buyTimeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if (isKept(demands.get(1), position)) {
							return;
						}
						((GlobalVariable) mContext.getApplicationContext())
								.umengEvent(mContext,
										"AUTO_BUYTIME");
						demands.get(1).setSelected(
								demands.get(1).getSelect_list().get(position)
										.getKey());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		Spinner buyTheWaySpinner = (Spinner) view
				.findViewById(R.id.spinner_buyTheWay);
		buyTheWaySpinner
				.setAdapter(new SpinnerAdapter(mContext, demands.get(0)));
		keepChoice(buyTheWaySpinner, demands.get(0));
		buyTheWaySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if (isKept(demands.get(0), position)) {
							return;
						}
						((GlobalVariable) mContext.getApplicationContext())
								.umengEvent(mContext,
										"AUTO_BUYTYPE");
						demands.get(0).setSelected(
								demands.get(0).getSelect_list().get(position)
										.getKey());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		TextView quotedPrice = (TextView) view
				.findViewById(R.id.tv_quoted_price);
		// Off-sale wins over status. With on_sale true and status false, the button reads the
		// cities followed by the not-open notice and stays disabled.
		if (!(Boolean) map.get("on_sale")) {
			quotedPrice.setText(mContext.getString(R.string.ask_price_stop));
			quotedPrice.setEnabled(false);
		} else {
			if ((Boolean) map.get("status")) {
				quotedPrice.setText("一口气询遍" + tempCitys);
				quotedPrice.setOnClickListener((QuotedPriceActivity)mContext);
				quotedPrice.setEnabled(true);
			} else {
				quotedPrice.setText(tempCitys + "未开通比价业务");
				quotedPrice.setEnabled(false);
			}
		}
	}

	/**
	 * Shows the conditions the user asked with and a summary of replies; the whole row is
	 * clickable.
	 */
	private void initConditionView(View view, Map<String, Object> map) {
		view.setOnClickListener((QuotedPriceActivity)mContext);
		TextView city = (TextView) view.findViewById(R.id.tv_quotedPriceCity);
		city.setText((String) map.get("cities"));
		List<String> ask_buycar_demand = (List<String>) map
				.get("ask_buycar_demand");
		// The summary reads indices 2, 1 and 0 of the list, so a non-empty list with fewer than
		// three entries throws. An empty or missing list hides the block instead.
		if (ask_buycar_demand == null || ask_buycar_demand.isEmpty()) {
			view.findViewById(R.id.ll_condition).setVisibility(View.GONE);
		} else {
			TextView carColorView = (TextView) view
					.findViewById(R.id.tv_carColor);
			carColorView.setText(ask_buycar_demand.get(2));
			TextView buyTimeView = (TextView) view.findViewById(R.id.tv_buyTime);
			buyTimeView.setText(ask_buycar_demand.get(1));
			TextView buyTheWayView = (TextView) view
					.findViewById(R.id.tv_buyTheWay);
			buyTheWayView.setText(ask_buycar_demand.get(0));
		}
		TextView countView = (TextView) view.findViewById(R.id.tv_count);
		String tempCount = (String) map.get("reply_cnt");
		// "reply_cnt" is a string; a missing value shows as a count of zero.
		if (tempCount == null) {
			countView.setText("0个");
		} else {
			countView.setText(tempCount + "个");
		}

		// The lowest price appears only when some replies exist, so "reply_min_price" is needed
		// only then. With no replies, status chooses the tip: true invites asking again, false
		// asks the user to wait.
		if (tempCount != null && !"0".equals(tempCount)) {
			TextView theLowestPriceView = (TextView) view
					.findViewById(R.id.tv_theLowestPrice);
			theLowestPriceView.setText(Html.fromHtml(mContext.getString(
					R.string.lowest_price, Util.formatNumber(
							(Double) map.get("reply_min_price"), 2, 2))));
			theLowestPriceView.setVisibility(View.VISIBLE);
		} else {
			TextView tipsView = (TextView) view.findViewById(R.id.tv_tips);
			if ((Boolean) map.get("status")) {
				tipsView.setText(mContext.getString(R.string.ask_price_again));
			} else {
				tipsView.setText(mContext.getString(R.string.wait_price));
			}
			tipsView.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Fills one quote reply. The position is used to look ahead at the next row, which decides
	 * whether this row's divider shows.
	 */
	private void initItemView(View view, Map<String, Object> map,
			final int position) {

		RoundImageView salerAvatarView = (RoundImageView) view
				.findViewById(R.id.iv_salerAvatar);
		salerAvatarView.setTag(map.get("reply_user_id"));
		// reply type 1 is a salesperson, anything else a dealer
		if (1 == (Integer) map
				.get("reply_type")) {
			salerAvatarView
					.setImageResource(R.drawable.default_sale_logo_n);
		} else {
			salerAvatarView
			.setImageResource(R.drawable.default_dealer_avatar_n);
		}
		// The default avatar chosen above stays until the image callback replaces it.
		loadImage((String) map.get("repy_user_avatar"), salerAvatarView);

		TextView unReadView = (TextView) view
				.findViewById(R.id.tv_quotedUnread);
		if ((Boolean) map.get("read")) {
			unReadView.setVisibility(View.GONE);
		} else {
			unReadView.setVisibility(View.VISIBLE);
		}

		TextView isStar = (TextView) view
				.findViewById(R.id.tv_quotedIsStar);
		if ((Boolean) map.get("isStar")) {
			isStar.setVisibility(View.VISIBLE);
		} else {
			isStar.setVisibility(View.GONE);
		}
		if (map.containsKey("reply_user_name")) {
			TextView nameView = (TextView) view
					.findViewById(R.id.tv_salersName);
			nameView.setText((String) map.get("reply_user_name"));
		}

		salerAvatarView
				.setOnClickListener((QuotedPriceActivity) mContext);

		TextView carPriceView = (TextView) view.findViewById(R.id.tv_carPrice);
		double carPrice = (Double) map.get("reply_price");
		String price = Util.formatNumber(carPrice, 2, 2);
		price += "万";
		carPriceView.setText(price);

		TextView createTimeView = (TextView) view
				.findViewById(R.id.tv_createTime);

		createTimeView.setText(Util
				.getCreateTime((String) map.get("first_time")));

		TextView descriptionView = (TextView) view
				.findViewById(R.id.tv_description);
		String tempDes = "";
		// A positive result means the quote is below the baseline. For example, a baseline of 20.5
		// and a reply of 19.8 give the price-down text with a difference of 0.7, coloured green; a
		// reply of 21.0 gives the price-up text with 0.5, in red.
		int result = Double.compare(mCarPrice, carPrice);
		if (result == 1) {
			tempDes += mContext.getString(R.string.car_price_down,
					Util.formatNumber(mCarPrice - carPrice, 2, 2));
			tempDes += " ";
			descriptionView.setTextColor(mContext.getResources().getColor(R.color.green_color));
		} else if (result == -1) {
			tempDes += mContext.getString(R.string.car_price_up,
					Util.formatNumber(carPrice - mCarPrice, 2, 2));
			tempDes += " ";
			descriptionView.setTextColor(mContext.getResources().getColor(R.color.red_color));
		} else {
			// Equal prices show the price-down text with 0 and keep the green colour, with no
			// trailing space.
			tempDes += mContext.getString(R.string.car_price_down, 0);
			descriptionView.setTextColor(mContext.getResources().getColor(R.color.green_color));
		}
		
		descriptionView.setText(tempDes);

		TextView contentView = (TextView) view.findViewById(R.id.tv_content);
		if (StringUtils.isNotBlank((String) map.get("first_content"))) {
			contentView.setText((String) map.get("first_content"));			
		} else {
			contentView.setText("暂无其他优惠");
		}

		// A "second_time" of "0" means nothing was added; otherwise the time, the added marker and
		// "second_content" are shown together.
		if (map.containsKey("second_time")
				&& !"0".equalsIgnoreCase((String) map.get("second_time"))) {
			TextView additionalTimeView = (TextView) view
					.findViewById(R.id.tv_additional);
			additionalTimeView.setText(Util.getCreateTime((String) map
					.get("second_time"))
					+ "追加："
					+ (String) map.get("second_content"));
			additionalTimeView.setVisibility(View.VISIBLE);
		}
		
		// The divider shows only when the next row is also a reply. When this is the last row the
		// layout's own divider setting is left as inflated.
		if (mData != null && (mData.size() > (position + 1))) {
			ItemType itemType = (ItemType)mData.get(position + 1).get("type");
			if(ItemType.item != itemType) {
				view.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
			}else{
				view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
			}
		}
		
		LinearLayout callPhoneLayout = (LinearLayout)view.findViewById(R.id.ll_callPhoneLayout);
		// The whole row map is the tag, so the activity's click handler can read the phone and
		// other reply fields from it.
		if (map.containsKey("phone") && StringUtils.isNotBlank((String)map.get("phone"))) {
			callPhoneLayout.setOnClickListener((QuotedPriceActivity)mContext);
			callPhoneLayout.setTag(map);
			callPhoneLayout.setVisibility(View.VISIBLE);
		}else{
			callPhoneLayout.setVisibility(View.GONE);
		}
		// The id lets the activity tell a row tap apart from the avatar and phone taps, which
		// share its listener; the tag carries the reply map.
		view.setId(R.id.ask_price_detail);
		view.setTag(map);
		view.setOnClickListener((QuotedPriceActivity) mContext);
	}

	/** Starts a rebound row's spinner at the choice its demand already holds. */
	private static void keepChoice(Spinner spinner, CarModelQuotedPriceBean.Demand demand) {
		// Scans every option and selects each match, so if several options share the selected key
		// the last of them wins. With no match the spinner keeps its default selection.
		for (int i = 0; i < demand.getSelect_list().size(); i++) {
			if (isKept(demand, i)) {
				spinner.setSelection(i);
			}
		}
	}

	/**
	 * True when the option at the position carries the key the demand currently holds as selected;
	 * the position must lie inside the option list.
	 */
	private static boolean isKept(CarModelQuotedPriceBean.Demand demand, int position) {
		return demand.getSelect_list().get(position).getKey() == demand.getSelected();
	}

	/**
	 * The history row carries no data; the id alone tells the activity which row was tapped.
	 */
	private void initHistoryView(View view, Map<String, Object> map) {
		view.setId(R.id.ask_price_history);
		view.setOnClickListener((QuotedPriceActivity) mContext);
	}

	/**
	 * Shows the ask-again action: disabled while off sale, clickable when asking is allowed, and
	 * otherwise a live countdown in the chronometer with the row disabled.
	 */
	private void initAgainView(final View view, Map<String, Object> map) {
		final Chronometer chronometer = (Chronometer) view
				.findViewById(R.id.ch_time);
		if (!(Boolean)map.get("on_sale")) {
			chronometer.setText(mContext.getString(R.string.ask_price_stop));
			view.setEnabled(false);
		} else {
			if ((Boolean) map.get("status")) {
				chronometer.setText(mContext.getString(R.string.ask_price_text));
				view.setId(R.id.ask_price_again);
				view.setOnClickListener((QuotedPriceActivity) mContext);
				view.setEnabled(true);
			} else {
				// countdown until asking again is allowed, in seconds of elapsed realtime
				final long sysTime = (Long) map.get("limit_sys_time");
				// "limit_sys_time" must be a Long in seconds on the same clock as elapsedRealtime
				// divided by 1000. With a limit of 5000 and an elapsed time of 4,880,000 ms the
				// remaining time is 120 seconds, passed to secToTime.
				chronometer.setText(mContext.getString(
						R.string.ask_price_time_text, Util.secToTime(sysTime
								- (SystemClock.elapsedRealtime() / 1000))));
				// The tick listener overwrites the chronometer's own count-up text on each tick,
				// recomputing the remaining seconds from the clock rather than counting down a
				// stored value.
				chronometer
						.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
							@Override
							public void onChronometerTick(Chronometer chronometer) {
								chronometer.setText(mContext.getString(
										R.string.ask_price_time_text,
										Util.secToTime(sysTime
												- (SystemClock.elapsedRealtime() / 1000))));
							}
						});
				chronometer.start();
				view.setEnabled(false);
			}
		}
	}

	/**
	 * Loads the avatar through the application's shared loader, grouped under this class's name;
	 * when the drawable arrives the callback makes the view visible and swaps it in.
	 */
	private void loadImage(String url, final ImageView imageView) {
		AsyncImageLoader asyncImageLoader = ((GlobalVariable) mContext
				.getApplicationContext()).getAsyncImageLoader();
		asyncImageLoader.loadDrawable(url, getClass().getName(),
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageDrawable(imageDrawable);
					}
				});
	}

	/**
	 * Returns the view saved by the most recent initFirstView call, or null if no first row has
	 * been bound yet.
	 */
	public View getChangeCityView(){
		return guideView;
	}
}
