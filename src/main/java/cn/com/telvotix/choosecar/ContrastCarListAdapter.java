/*
 * Draws the activity's comparison list from the list it was given, reading the activity's
 * delete-mode flag when each row is built. Each row shows the car image, series, year with name,
 * and price. In delete mode the tick box is hidden and marked rows are shaded; otherwise the tick
 * drawable shows the checked state. The context must be a ContrastCarListActivity, because getView
 * casts it.
 */
package cn.com.telvotix.choosecar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.ContrastCarNewBean;
import cn.com.telvotix.util.AsyncImageLoader;

import java.util.List;

/**
 * 选择对比车型列表adapter
 */
public class ContrastCarListAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<ContrastCarNewBean> mdatas = null;

	public ContrastCarListAdapter(Context context, List<ContrastCarNewBean> datas) {
		this.mContext = context;
		this.mdatas = datas;
	}

	@Override
	public int getCount() {
		return mdatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mdatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ContrastCarNewBean bean = mdatas.get(position);

		// A new row is inflated on every call and convertView is ignored, so each image callback
		// writes only into its own row's view.
		final View view = LayoutInflater.from(mContext).inflate(R.layout.contrast_list_item, null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.iv_carImg);
		loadImage(bean.getPic(), imageView);
		TextView tv_carSeries = (TextView) view.findViewById(R.id.tv_carSeries);
		tv_carSeries.setText(bean.getSeries_name());

		TextView tv_carName = (TextView) view.findViewById(R.id.tv_carName);
		tv_carName.setText(mContext.getString(R.string.car_year, bean.getYear())+bean.getName());

		TextView tv_price = (TextView) view.findViewById(R.id.tv_carPrice);
		tv_price.setText(mContext.getString(R.string.car_price, bean.getPrice()));

		TextView checkTextView = (TextView) view.findViewById(R.id.tv_check);
		// Delete mode shows marks by background colour instead of the tick box.
		if (((ContrastCarListActivity) mContext).isDelMode) {
			checkTextView.setVisibility(View.INVISIBLE);
			if (bean.isChecked()) {
				view.setBackgroundColor(mContext.getResources().getColor(R.color.gray_color4));
			} else {
				view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}
		} else {
			if (bean.isChecked()) {
				checkTextView.setBackgroundResource(R.drawable.multiple_ck_p);
			} else {
				checkTextView.setBackgroundResource(R.drawable.multiple_ck);
			}
		}

		return view;
	}

	private void loadImage(String url, final ImageView imageView) {
		((GlobalVariable) mContext.getApplicationContext()).getAsyncImageLoader().loadDrawable(url, getClass().getName(), new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable) {
				// The image view appears only once the loader delivers a drawable.
				imageView.setVisibility(View.VISIBLE);
				imageView.setBackgroundDrawable(imageDrawable);
			}
		});
	}

	@Override
	public void notifyDataSetChanged() {
		// Each refresh also updates the activity's no-data text.
		super.notifyDataSetChanged();
		if (mContext != null && mContext instanceof ContrastCarListActivity) {
			((ContrastCarListActivity) mContext).showNoData();
		}
	}

}
