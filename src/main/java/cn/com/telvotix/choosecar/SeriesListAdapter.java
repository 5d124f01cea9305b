/*
 * Builds the rows of the series page from a list that mixes String section titles and model beans.
 * Titles are pinned view type 1. Model rows show the name, drive way, transmission, guide price,
 * market price and a price-trend icon, plus ask, bargain and add-to-compare buttons. The three
 * buttons share SeriesActivity as their click listener and carry the row position as a tag. A tap
 * on the row body opens CarModelInfoActivity through SeriesActivity. The add-to-compare state is
 * read from the comma-joined id list kept in the application object.
 */
package cn.com.telvotix.choosecar;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.GetSeriesBean;
import cn.com.telvotix.widget.PinnedSectionListView;

import java.util.List;

/**
 * 车系车型列表视图
 */
public class SeriesListAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * Has to be a SeriesActivity: the buttons and the row click cast it to that class.
	 */
	private Context context;
	/**
	 * Mixed list: a String is a section title, anything else is cast to ModelBean.
	 */
	private List<Object> data;

	/**
	 * 构造方法
	 * 
	 * @param context 接收上下文
	 * @param data 接收数据信息
	 * */
	public SeriesListAdapter(Context context, List<Object> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call; convertView is not reused.
		final Object o = data.get(position);

		View view;
		if (o instanceof String) {

			view = LayoutInflater.from(context).inflate(
					R.layout.series_list_item_title, null);

			TextView tv = (TextView) view.findViewById(R.id.tv);
			tv.setText((String) o);

		} else {
			// 加载完整内容信息
			final GetSeriesBean.GetSeriesDataBean.ModelsBean.ModelBean bean = (GetSeriesBean.GetSeriesDataBean.ModelsBean.ModelBean) o;
			view = LayoutInflater.from(context).inflate(
					R.layout.series_list_item, null);

			// 车型名称
			TextView name_view = (TextView) view.findViewById(R.id.name);
			name_view.setText(bean.getName());
			// 车型驱动方式
			TextView drive_way = (TextView) view.findViewById(R.id.drive_way);

			drive_way.setText(bean.getDrive_way());
			// 车型变速箱
			TextView transmission = (TextView) view
					.findViewById(R.id.transmission);

			transmission.setText(bean.getTransmission());
			// 车型指导价格
			TextView price = (TextView) view.findViewById(R.id.price);

			// The guide price is always shown in the "厂商指导价：…万" format, with no blank check.
			price.setText("厂商指导价：" + bean.getPrice() + "万");
			// 市场价
			TextView market_price = (TextView) view
					.findViewById(R.id.market_price);
			// A null or whitespace-only market price shows "暂无"; any other value gets the "万"
			// suffix.
			if (bean.getMarket_price() == null
					|| bean.getMarket_price().trim().equals(""))
				market_price.setText("暂无");
			else
				market_price.setText(bean.getMarket_price() + "万");

			// 涨跌标志
			ImageView tv_PriceMark = (ImageView) view
					.findViewById(R.id.tv_PriceMark);
			// Mark 1 shows the up icon, 2 the down icon and 3 the flat icon. Any other value
			// leaves the layout's own background.
			if (bean.getMark() == 1)
				tv_PriceMark
						.setBackgroundResource(R.drawable.market_price_up);
			else if (bean.getMark() == 2)
				tv_PriceMark
						.setBackgroundResource(R.drawable.market_price_down);
			else if (bean.getMark() == 3)
				tv_PriceMark
						.setBackgroundResource(R.drawable.market_price_n);
			// 询价按钮
			TextView ask_btn = (TextView) view.findViewById(R.id.ask_btn);
			// The tag lets SeriesActivity, which is the single listener for every row, tell which
			// position was tapped.
			ask_btn.setTag(position);
			if (!bean.getAsk_status()) { // 没有询价权限
				// The button is disabled when getAsk_status is false, so no click reaches the
				// activity.
				ask_btn.setEnabled(false);
			} else
				ask_btn.setEnabled(true);
			ask_btn.setOnClickListener((SeriesActivity) context);
			// 发起比价按钮
			TextView launch_bargain_btn = (TextView) view
					.findViewById(R.id.launch_bargain_btn);
			launch_bargain_btn.setTag(position);
			launch_bargain_btn.setOnClickListener((SeriesActivity) context);
			// 加入对比按钮
			TextView addpk_btn = (TextView) view.findViewById(R.id.addpk_btn);
			addpk_btn.setTag(position);
			addpk_btn.setOnClickListener((SeriesActivity) context);
			// The compared ids are stored comma-joined. Wrapping the list and the id in commas
			// matches whole ids only, so "3,15" becomes ",3,15," where ",15," is found and ",5," is not.
			if (
			// 取得已加入对比的车型ids，并在首尾加逗号
			("," + ((GlobalVariable) context.getApplicationContext())
					.getPkModelIds() + ",")
					// 是否包含当前车型ID
					.indexOf("," + (((GetSeriesBean.GetSeriesDataBean.ModelsBean.ModelBean) data
							.get(position)).getId()) + ",") != -1) {
				// A model already in the compare list gets the joined label and a disabled button,
				// so it cannot be added twice from this row.
				addpk_btn.setText("已加入对比");
				addpk_btn.setEnabled(false);
			} else {
				addpk_btn.setText("加入对比");
				addpk_btn.setEnabled(true);
			}
			View divider_line = view.findViewById(R.id.divider_line);

			// Same divider rule as the follow list: the last row shows it, a row before a title
			// hides it, and a row before another model keeps the layout default.
			if (position + 1 < data.size()) {
				Object nextItem = data.get(position + 1);
				if (nextItem instanceof String) {
					divider_line.setVisibility(View.GONE);
				}
			} else {
				divider_line.setVisibility(View.VISIBLE);
			}

			// 点击车系车型名称，跳转到车型详细信息页面
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The model id and the current follow flag are passed as extras "model_id" and
					// "isFollow".
					Intent it = new Intent(context, CarModelInfoActivity.class);
					it.putExtra("model_id", bean.getId());
					it.putExtra("isFollow", bean.isIs_follow());
					((SeriesActivity) context).startCarModelInfoActivity(it);
					((GlobalVariable) context.getApplicationContext())
							.umengEvent(context, "MOTORCYCLE_TYPE_CLICK");
				}
			});
		}

		return view;
	}

	// 分组标题类型（1）的视图被钉在列表顶部
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	@Override
	public int getItemViewType(int position) {
		Object o = data.get(position);
		// Any entry that is not a String counts as a model row, type 0.
		return o instanceof String ? 1 : 0; // 使用数据类型来判断是否是组项
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Swaps the list reference without notifying; the caller must trigger notifyDataSetChanged.
	 */
	public void updateDataList(List<Object> mdata){
		this.data = mdata;
	}
}
