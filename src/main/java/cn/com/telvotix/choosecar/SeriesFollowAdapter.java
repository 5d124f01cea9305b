/*
 * Adapts the header-and-model list of the follow page for a pinned-section list view. String
 * entries become section titles of view type 1, which are pinned. Model entries become rows of
 * type 0 showing a checkbox, the name, the drive way, the transmission and the guide price. A tap
 * on a model row calls back into SeriesFollowActivity.changeFollowCar with the row position, and
 * that method changes the bean and asks this adapter to redraw.
 */
package cn.com.telvotix.choosecar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.beans.GetSeriesBean;
import cn.com.telvotix.widget.PinnedSectionListView;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 车系关注车型数据适配
 */
public class SeriesFollowAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {
	/** 上下文 */
	private Context context;
	/** 车型数据 */
	private List<Object> data;

	/**
	 * The context must be a SeriesFollowActivity, because row clicks cast it to that type.
	 */
	public SeriesFollowAdapter(Context context, List<Object> data) {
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
		// Positions double as ids, so ids are stable only while the list stays in the same order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new view for the entry and does not use convertView.
		final Object o = data.get(position);

		View view;
		if (o instanceof String) {

			view = LayoutInflater.from(context).inflate(
					R.layout.series_list_item_title, null);

			TextView tv = (TextView) view.findViewById(R.id.tv);
			tv.setText((String) o);

		} else {
			GetSeriesBean.GetSeriesDataBean.ModelsBean.ModelBean bean = (GetSeriesBean.GetSeriesDataBean.ModelsBean.ModelBean) o;
			view = LayoutInflater.from(context).inflate(
					R.layout.series_follow_list_item, null);

			// 关注车型状态，true表示已关注
			final CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.checked);
			// The checkbox only shows the bean's flag; the row's click listener does the toggling
			// through the activity.
			checkBox.setChecked(bean.isIs_follow());

			// 车型名称
			TextView name_view = (TextView) view.findViewById(R.id.name);
			name_view.setText(bean.getName());
			// 驱动方式
			TextView drive_way = (TextView) view.findViewById(R.id.drive_way);

			// A blank drive way or transmission hides that view with GONE, so it takes no space in
			// the row.
			if (StringUtils.isNotBlank(bean.getDrive_way()))
				drive_way.setText(bean.getDrive_way());
			else
				drive_way.setVisibility(View.GONE);

			// 变速箱
			TextView transmission = (TextView) view
					.findViewById(R.id.transmission);

			if (StringUtils.isNotBlank(bean.getTransmission()))
				transmission.setText(bean.getTransmission());
			else
				transmission.setVisibility(View.GONE);
			// 指导价
			TextView price = (TextView) view.findViewById(R.id.price);

			// 判断车型指导价是否为空
			if (StringUtils.isNotBlank(bean.getPrice()))
				price.setText("指导价：" + bean.getPrice() + "万");
			else
				price.setText("暂无报价");

			View divider_line = view.findViewById(R.id.divider_line);
			// 列表分隔线判断，如果下一项是分组标题，则不显示分隔线
			if (position + 1 < data.size()) {
				Object nextItem = data.get(position + 1);
				if (nextItem instanceof String) {
					divider_line.setVisibility(View.GONE);
				}
			} else {
				divider_line.setVisibility(View.VISIBLE);
			}

			// 添加点击监听事件，点击列表项更改车型关注状态
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((SeriesFollowActivity) context)
							.changeFollowCar(position);
				}
			});
		}

		return view;
	}

	@Override
	// 分组标题类型（1）的视图被钉在列表顶部
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	@Override
	public int getItemViewType(int position) {
		Object o = data.get(position);
		return o instanceof String ? 1 : 0; // 利用数据类型来判断是否是组项
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, 0 and 1.
		return 2;
	}
	
	/**
	 * Only swaps the list reference and does not notify, so the caller has to call
	 * notifyDataSetChanged itself.
	 */
	public void updateDataList(List<Object> mdata){
		this.data = mdata;
	}
}
