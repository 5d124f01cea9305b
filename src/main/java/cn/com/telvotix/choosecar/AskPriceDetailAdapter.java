/*
 * Binds an inquiry's detail list for a PinnedSectionListView, where each row is a HashMap whose
 * Integer "view_type" picks either the header layout (0) or a quote row (1). The header shows the
 * car model, its demand notes, the lowest quote and the reply count, while a quote row shows one
 * reply. The caller fills rows through setData and sets is_price_end and ask_price_id through
 * their setters, since getView reads them on every bind. The fold state in show_car_more_info
 * survives rebinds, and opening a quote marks its map read and calls notifyDataSetChanged so its
 * unread badge disappears.
 */
package cn.com.telvotix.choosecar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.util.AsyncImageLoader;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.widget.HomeWebView;
import cn.com.telvotix.widget.PinnedSectionListView;
import cn.com.telvotix.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 比价详情的列表Adapter
 */
public class AskPriceDetailAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{

	// 数据
	private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	/**
	 * Built from the constructor's context and used to inflate both row layouts.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Cast to Activity in loadImage and in several click handlers, so it must be an Activity whose
	 * application object is GlobalVariable.
	 */
	private Context context;
	// 比价是否结束
	private boolean is_price_end = false;
	// 为true时车型需求描述折叠隐藏，点击按钮后展开
	private boolean show_car_more_info = true;
	// 显示（隐藏）车型详情需求描述部分的图标
	private ImageView car_more_info_btn = null;
	// listview 
	private PinnedSectionListView listView; 
	// 比价ID
	private String ask_price_id;
	/**
	 * The list view is kept only so header binding can change its background color; data starts as
	 * an empty list until setData replaces it.
	 */
	public AskPriceDetailAdapter(Context context,PinnedSectionListView listView) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// data can be null after setData(null); the count is then 0, so the list draws nothing.
		if (data != null) {
			return data.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap<String, Object> item = data.get(position);

		// Each row map must hold an Integer view_type, because a missing value fails when the
		// switch unboxes it; a value other than 0 or 1 matches no case, and the passed convertView
		// is returned as is.
		switch ((Integer) item.get("view_type")) {
		// 车型及比价信息的一些简要介绍
		case 0:
			// A new view is inflated on every call instead of reusing convertView, so each
			// listener created below closes over this row's own item map and views.
			convertView = inflater.inflate(R.layout.ask_price_detail_header,null);
			// 车型信息及描述等
			RelativeLayout model_info_layout = (RelativeLayout) convertView.findViewById(R.id.model_info_layout);
			// 车型图片
			ImageView car_avatar = (ImageView) convertView.findViewById(R.id.car_avatar);
			// Optional fields are set only when non-empty, so an absent value leaves the layout's
			// default text or image in place.
			if (StringUtils.isNotEmpty((String) item.get("series_pic"))) {
				loadImage((String) item.get("series_pic"), car_avatar);
			}
			// 车系名称
			TextView series_name = (TextView) convertView.findViewById(R.id.series_name);
			if (StringUtils.isNotEmpty((String) item.get("series_name"))) {
				series_name.setText((String) item.get("series_name"));
			}
			// 车型款式
			TextView model_name = (TextView) convertView.findViewById(R.id.model_name);
			if (StringUtils.isNotEmpty((String) item.get("model_name"))) {
				model_name.setText((String) item.get("model_name"));
			}
			// 询价时间
			TextView created_time = (TextView) convertView.findViewById(R.id.created_time);
			created_time.setText((String) item.get("created_at"));
			// 车型对应选中的条件
			// 展开、收缩的部分
			final LinearLayout car_demand_layout = (LinearLayout) convertView.findViewById(R.id.car_demand_layout);
			// 默认情况下是折叠层
			if (show_car_more_info) {
				car_demand_layout.setVisibility(View.GONE);
			} else {
				car_demand_layout.setVisibility(View.VISIBLE);
			}
			
			TextView car_demand1 = (TextView) convertView.findViewById(R.id.car_demand1);
			// Demand keys are zero-based: buycar_demand0 fills car_demand1, and so on up to
			// buycar_demand4 in car_demand5.
			if (StringUtils.isNotEmpty((String) item.get("buycar_demand0"))) {
				car_demand1.setText((String) item.get("buycar_demand0"));
			}
			TextView car_demand2 = (TextView) convertView.findViewById(R.id.car_demand2);
			if (StringUtils.isNotEmpty((String) item.get("buycar_demand1"))) {
				car_demand2.setText((String) item.get("buycar_demand1"));
			}

			TextView car_demand3 = (TextView) convertView.findViewById(R.id.car_demand3);
			if (StringUtils.isNotEmpty((String) item.get("buycar_demand2"))) {
				car_demand3.setText((String) item.get("buycar_demand2"));
			}
			// 第四、五个需求描述默认隐藏，按需求数量显示
			TextView car_demand4 = (TextView) convertView.findViewById(R.id.car_demand4);
			car_demand4.setVisibility(View.GONE);
			TextView car_demand5 = (TextView) convertView.findViewById(R.id.car_demand5);
			car_demand5.setVisibility(View.GONE);
			

			// buycar_demand_cnt must be a non-null Integer. A count of 4 reveals the fourth line,
			// 5 reveals the fourth and fifth, and any other count, such as 3, leaves both hidden.
			switch ((Integer) item.get("buycar_demand_cnt")) {
			case 4:
				car_demand4.setVisibility(View.VISIBLE);
				if (StringUtils.isNotEmpty((String) item.get("buycar_demand3"))) {
					car_demand4.setText((String) item.get("buycar_demand3"));
				}
				break;

			case 5:
				car_demand4.setVisibility(View.VISIBLE);
				if (StringUtils.isNotEmpty((String) item.get("buycar_demand3"))) {
					car_demand4.setText((String) item.get("buycar_demand3"));
				}
				car_demand5.setVisibility(View.VISIBLE);
				if (StringUtils.isNotEmpty((String) item.get("buycar_demand4"))) {
					car_demand5.setText((String) item.get("buycar_demand4"));
				}
				break;

			default:
				break;
			}

			// The field is overwritten on each header bind, so it refers to the button of the most
			// recently bound header, and both toggle handlers update its icon through the field;
			// the arrow points down while folded and up while expanded.
			car_more_info_btn = (ImageView) convertView.findViewById(R.id.car_more_info_btn);
			car_more_info_btn.setImageResource(show_car_more_info ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
			// Flips show_car_more_info and the demand block's visibility together; because the
			// flag is a field, the new state is applied again the next time the header is rebound.
			car_more_info_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (show_car_more_info) {
						car_demand_layout.setVisibility(View.VISIBLE);
						car_more_info_btn.setImageResource(R.drawable.ic_arrow_up);
						show_car_more_info = false;
					} else {
						car_demand_layout.setVisibility(View.GONE);
						car_more_info_btn.setImageResource(R.drawable.ic_arrow_down);
						show_car_more_info = true;
					}
					// Both toggle handlers record the same INQUIRY_FOLD event in either direction.
					GlobalVariable global = (GlobalVariable) context.getApplicationContext();
					global.umengEvent(context, "INQUIRY_FOLD");
				}
			});
			
			// 车型配置
			TextView view_config_btn = (TextView) convertView.findViewById(R.id.view_config_btn);
			view_config_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// umeng事件
					GlobalVariable global = (GlobalVariable) ((Activity) context).getApplication();
					global.umengEvent(context, "CONFIGURATION_CLICK");
					
					Intent i = new Intent(context, CarConfigActivity.class);
					// Passes model id, series id and series name to CarConfigActivity as string
					// extras taken straight from the row map.
					i.putExtra("model_id", (String) item.get("model_id"));
					i.putExtra("series_id", (String) item.get("series_id"));
					i.putExtra("series_name", (String) item.get("series_name"));
					context.startActivity(i);
				}
			});
						
			// 保养手册
			TextView maintain_btn = (TextView) convertView.findViewById(R.id.maintain_btn);
			maintain_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// umeng事件
					GlobalVariable global = (GlobalVariable) ((Activity) context).getApplication();
					global.umengEvent(context, "KEEPBOOK_CLICK");
					
					// The manual page address is the MAINTAIN_MANUAL_WAP_URL prefix with model_id
					// appended, e.g. the prefix followed by "123" for model_id "123".
					String url = GlobalVariable.MAINTAIN_MANUAL_WAP_URL + (String) item.get("model_id");
					
					Intent i = new Intent(context, HomeWebView.class);
					i.putExtra("url", url);
					i.putExtra("title", "保养手册");
					context.startActivity(i);
				}
			});
			
			// 车型信息条目
			model_info_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the model info area runs the same toggle as the arrow button, so
					// either control folds or unfolds the demand block.
					if (show_car_more_info) {
						car_demand_layout.setVisibility(View.VISIBLE);
						car_more_info_btn.setImageResource(R.drawable.ic_arrow_up);
						show_car_more_info = false;
					} else {
						car_demand_layout.setVisibility(View.GONE);
						car_more_info_btn.setImageResource(R.drawable.ic_arrow_down);
						show_car_more_info = true;
					}
					GlobalVariable global = (GlobalVariable) context.getApplicationContext();
					global.umengEvent(context, "INQUIRY_FOLD");
				}
			});
			// 最低比价信息
			final LinearLayout min_price_main_layout = (LinearLayout) convertView.findViewById(R.id.min_price_main_layout);
			TextView is_min_price_des = (TextView) convertView.findViewById(R.id.is_min_price_des);
			RelativeLayout min_price_layout = (RelativeLayout) convertView.findViewById(R.id.min_price_layout);
			RoundImageView sale_avatar = (RoundImageView) convertView.findViewById(R.id.sale_avatar);
			ImageView vip = (ImageView) convertView.findViewById(R.id.sale_vip);
			TextView s_name = (TextView) convertView.findViewById(R.id.sale_name);
			TextView c_price = (TextView) convertView.findViewById(R.id.car_price);
			
			RelativeLayout phone_layout = (RelativeLayout) convertView.findViewById(R.id.call_phone_layout);
			TextView city_name = (TextView) convertView.findViewById(R.id.city_name);
			// After bidding ends the city label becomes the end notice and the lowest-quote block
			// may be filled; otherwise only the city name is shown.
			if (is_price_end) {
				city_name.setText("本轮比价结束，");

				// The lowest-quote block is filled only when at least one reply exists and
				// reply_is_min_price is present. reply_cnt must be a non-null Integer here, and
				// user_is_star a non-null Boolean below.
				if ((Integer) item.get("reply_cnt")  > 0 && item.get("reply_is_min_price") != null) {
					min_price_main_layout.setVisibility(View.VISIBLE);
					is_min_price_des.setText((String) item.get("reply_is_min_price_des"));
					// The default avatar is chosen by user_type: "sales" gets the sales logo and
					// any other non-empty value gets the dealer avatar, which the remote image
					// replaces once loaded; an empty user_type skips both.
					if (StringUtils.isNotEmpty((String) item.get("user_type"))) {
						if ("sales".equals((String) item.get("user_type"))) {
							sale_avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.default_sale_logo_n));
						} else {
							sale_avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.default_dealer_avatar_n));
						}
						loadImage((String) item.get("user_avatar"), sale_avatar);
					}
					if ((Boolean) item.get("user_is_star"))
						vip.setVisibility(View.VISIBLE);
					else
						vip.setVisibility(View.GONE);

					if (StringUtils.isNotEmpty((String) item.get("user_name"))) {
						s_name.setText((String) item.get("user_name"));
					}
					c_price.setText(Util.formatNumber((Double) item.get("reply_price"), 2, 2) + "万");

					if (StringUtils.isNotEmpty((String) item.get("user_phone"))) {
						phone_layout.setVisibility(View.VISIBLE);
						phone_layout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// source is always "model". A "sales" user is sent as term sales
								// with object_type user, anything else as term dealer with
								// object_type dealer, and user_id is the object_id either way;
								// callFun receives these with the phone number and the hosting
								// Activity's intent.
								Map<String, String> tempMap = new HashMap<String, String>();
								tempMap.put("source", "model");
								
								if ("sales".equals((String) item.get("user_type"))) {
									tempMap.put("term", "sales");
									tempMap.put("object_type", "user");
									tempMap.put("object_id", (String) item.get("user_id"));
									GlobalVariable global = (GlobalVariable) context.getApplicationContext();
									global.umengEvent(context, "INQUIRY_CONTACT");
								} else {
									tempMap.put("term", "dealer");
									tempMap.put("object_type", "dealer");
									tempMap.put("object_id", (String) item.get("user_id"));
									GlobalVariable global = (GlobalVariable) context.getApplicationContext();
									global.umengEvent(context, "INQUIRY_CONTACT");
								}

								((GlobalVariable) context.getApplicationContext()).callFun(context, (String) item.get("user_phone"), tempMap, ((Activity) context).getIntent());
							}
						});
					} else {
						// Without a phone number the call button is hidden.
						phone_layout.setVisibility(View.GONE);
					}

					min_price_layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent askDetailIntent = new Intent(context, QuoteDetailActivity.class);
							// 标记为已读
							item.put("reply_is_read", true);
							askDetailIntent.putExtra("ask_price_id", ask_price_id);
							askDetailIntent.putExtra("reply_price_id", (String) item.get("reply_id"));
							// The model id is read from the first row, which this code expects to
							// be the header.
							askDetailIntent.putExtra("modelId", (String)data.get(0).get("model_id"));
							context.startActivity(askDetailIntent);

							notifyDataSetChanged();

							// umeng事件
							if ("sales".equals((String) item.get("user_type"))) {
								GlobalVariable global = (GlobalVariable) context.getApplicationContext();
								global.umengEvent(context, "INQUIRY_OFFER");
							} else {
								GlobalVariable global = (GlobalVariable) context.getApplicationContext();
								global.umengEvent(context, "DEALER_QUOTE_CLICK");
							}
						}
					});
				}
			} else {
				if (StringUtils.isNotEmpty((String) item.get("city_name"))) {
					city_name.setText((String) item.get("city_name"));
				}
			}

			// 比价信息
			RelativeLayout city_and_price_sublayout = (RelativeLayout) convertView.findViewById(R.id.city_and_price_sublayout);
			TextView no_price_view = (TextView) convertView.findViewById(R.id.no_price_view);
			LinearLayout model_price_layout = (LinearLayout) convertView.findViewById(R.id.model_price_layout);
			LinearLayout wait_reply_layout = (LinearLayout) convertView.findViewById(R.id.wait_reply_layout);
			View line2 = convertView.findViewById(R.id.line2);
			// 有报价时显示报价数量
			if ((Integer) item.get("reply_cnt") > 0) {
				city_and_price_sublayout.setVisibility(View.VISIBLE);
				// 无最低价显示
				no_price_view.setVisibility(View.GONE);
				wait_reply_layout.setVisibility(View.GONE);
				model_price_layout.setVisibility(View.VISIBLE);

				TextView model_quoted_count = (TextView) convertView.findViewById(R.id.model_quoted_count);
				model_quoted_count.setText(((Integer) item.get("reply_cnt")).toString());
				listView.setBackgroundColor(context.getResources().getColor(R.color.white));
				line2.setVisibility(View.VISIBLE);
			} else {
				no_price_view.setVisibility(View.VISIBLE);
				// 隐藏最低价
				model_price_layout.setVisibility(View.GONE);
				// 暂无最低价部分
				LinearLayout no_reply_view = (LinearLayout) convertView.findViewById(R.id.no_reply_view);
						
				// 无回复价格且比价已结束时展示提示信息
				if (is_price_end) {
					// With no replies after bidding has ended, the list background switches to the
					// default layout color and the city/price area gives way to the no-reply
					// notice.
					listView.setBackgroundColor(context.getResources().getColor(R.color.layout_default_color));
					line2.setVisibility(View.GONE);
					city_and_price_sublayout.setVisibility(View.GONE);
					no_reply_view.setVisibility(View.VISIBLE);
					wait_reply_layout.setVisibility(View.GONE);
				} else {
					listView.setBackgroundColor(context.getResources().getColor(R.color.white));
					line2.setVisibility(View.VISIBLE);
					no_reply_view.setVisibility(View.GONE);
					wait_reply_layout.setVisibility(View.VISIBLE);
					// 销售顾问报价部分
					TextView sales_brand_name = (TextView) convertView.findViewById(R.id.sales_brand_name);
					// sales_cnt must be a non-null Integer; when it is positive the sentence
					// carries the count and the brand name.
					if ((Integer) item.get("sales_cnt") > 0) {
						sales_brand_name.setText("比价已发出，" + (Integer) item.get("sales_cnt") + "位" + (String) item.get("brand_name") + "销售顾问将为您报价");
						// The colored span starts at index 6, right after the six-character prefix
						// 比价已发出，, and its end is digit count plus 7; for sales_cnt 12 that is 6 to
						// 9, the count followed by 位.
						Util.modifyForeColorBySpannable(sales_brand_name, 6, String.valueOf(item.get("sales_cnt")).length() + 7,
								context.getResources().getColor(R.color.orange_color));
					} else {
						// With no sales advisors, the row's empty_reply_prices_text is shown
						// instead.
						sales_brand_name.setText((String) item.get("empty_reply_prices_text"));
					}
				}
			}
			break;
		case 1:
			convertView = inflater.inflate(R.layout.ask_price_detail_item, null);

			RoundImageView avatar = (RoundImageView) convertView.findViewById(R.id.sale_avatar);
			if (StringUtils.isNotEmpty((String) item.get("user_type"))) {
				if ("sales".equals((String) item.get("user_type"))) {
					avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.default_sale_logo_n));
				} else {
					avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.default_dealer_avatar_n));
				}
				loadImage((String) item.get("user_avatar"), avatar);
			}

			// 是否已读
			TextView ask_price_unread = (TextView) convertView.findViewById(R.id.ask_price_unread);
			// reply_is_read must be a non-null Boolean; false shows the unread badge, which the
			// row click below clears.
			if ((Boolean) item.get("reply_is_read")) {
				ask_price_unread.setVisibility(View.GONE);
			} else {
				ask_price_unread.setVisibility(View.VISIBLE);
			}

			ImageView sale_vip = (ImageView) convertView.findViewById(R.id.sale_vip);
			if ((Boolean) item.get("user_is_star"))
				sale_vip.setVisibility(View.VISIBLE);
			else
				sale_vip.setVisibility(View.GONE);

			TextView sale_name = (TextView) convertView.findViewById(R.id.sale_name);
			if (StringUtils.isNotEmpty((String) item.get("user_name"))) {
				sale_name.setText((String) item.get("user_name"));
			}

			TextView create_time = (TextView) convertView.findViewById(R.id.create_time);
			// The first reply time is shown only when it is non-empty and not the string "0", so
			// "0" leaves the layout's default text.
			if (StringUtils.isNotEmpty((String) item.get("reply_first_time")) && !"0".equals((String) item.get("reply_first_time"))) {
				create_time.setText((String) item.get("reply_first_time"));
			}

			TextView car_price = (TextView) convertView.findViewById(R.id.car_price);
			car_price.setText(Util.formatNumber((Double) item.get("reply_price"), 2, 2) + "万");

			TextView description = (TextView) convertView.findViewById(R.id.description);
			// reply_is_droped picks the wording: true shows a saving of reply_dif_price, with an
			// exact 0.0 rendered as the fixed text 节省0万, and false shows a rise of the same
			// amount.
			if ((Boolean) item.get("reply_is_droped")) {
				if (Double.compare(0D, (Double) item.get("reply_dif_price")) == 0) {
					description.setText("节省0万");
				} else {
					description.setText("节省 " + Util.formatNumber((Double) item.get("reply_dif_price"), 2, 2) + "万");
				}
			} else {
				description.setText("上涨 " + Util.formatNumber((Double) item.get("reply_dif_price"), 2, 2) + "万");
			}

			// The whole row opens QuoteDetailActivity for this reply, with the same extras and
			// events as the header's lowest-quote block.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent askDetailIntent = new Intent(context, QuoteDetailActivity.class);
					// 标记为已读
					item.put("reply_is_read", true);
					askDetailIntent.putExtra("ask_price_id", ask_price_id);
					askDetailIntent.putExtra("reply_price_id", (String) item.get("reply_id"));
					askDetailIntent.putExtra("modelId", (String) data.get(0).get("model_id"));
					context.startActivity(askDetailIntent);
					notifyDataSetChanged();

					// umeng事件
					if ("sales".equals((String) item.get("user_type"))) {
						GlobalVariable global = (GlobalVariable) context.getApplicationContext();
						global.umengEvent(context, "INQUIRY_OFFER");
					} else {
						GlobalVariable global = (GlobalVariable) context.getApplicationContext();
						global.umengEvent(context, "DEALER_QUOTE_CLICK");
					}
				}
			});
			break;
		}

		return convertView;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// No view type is pinned, so the pinned-section list never pins a row.
		return false;
	}

	@Override
	public int getItemViewType(int position) {

		// Must agree with the switch in getView and stay below getViewTypeCount, so only 0 or 1.
		return (Integer) data.get(position).get("view_type");
	}

	@Override
	public int getViewTypeCount() {

		// One type each for the header and the quote row.
		return 2;
	}

	/**
	 * @return the data
	 */
	public List<HashMap<String, Object>> getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(List<HashMap<String, Object>> data) {
		// Replaces the list reference without notifying, so the list redraws only after
		// notifyDataSetChanged.
		this.data = data;
	}

	/**
	 * @return the is_price_end
	 */
	public boolean isIs_price_end() {
		return is_price_end;
	}

	/**
	 * @param is_price_end
	 *            the is_price_end to set
	 */
	public void setIs_price_end(boolean is_price_end) {
		// Read on every header bind, so it takes effect on the next bind or after
		// notifyDataSetChanged.
		this.is_price_end = is_price_end;
	}

	
	/**
	 * 异步加载图片
	 * 
	 * @param avatar
	 *            图片地址
	 * @param imageView
	 *            图像展示
	 */
	private void loadImage(final String avatar, final ImageView imageView) {
		// Context must be an Activity whose application is GlobalVariable. The class name is
		// passed as the loader's second argument, and when the image arrives the callback makes
		// the view visible and sets the drawable.
		GlobalVariable global = ((GlobalVariable) ((Activity) context).getApplication());
		global.getAsyncImageLoader().loadDrawable(avatar, getClass().getName(), new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageDrawable(imageDrawable);
			}
		});
	}

	public void setAsk_price_id(String ask_price_id) {
		// Passed to QuoteDetailActivity as ask_price_id when a quote is opened; it stays null
		// until set.
		this.ask_price_id = ask_price_id;
	}

}
