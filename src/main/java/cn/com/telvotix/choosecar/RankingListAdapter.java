/*
 * Backs a list of ranking entries. Each row is inflated fresh from ranking_list_item and filled
 * from the RankingInfoBean at that position, and the picture is fetched asynchronously through the
 * application's image loader. setData stores the caller's list reference itself, so the caller
 * must call notifyDataSetChanged after setting or changing it.
 */
package cn.com.telvotix.choosecar;

import android.app.Activity;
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
import cn.com.telvotix.beans.RankingInfoBean;
import cn.com.telvotix.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RankingListAdapter extends BaseAdapter {

	private List<RankingInfoBean> data = new ArrayList<RankingInfoBean>();
	private LayoutInflater inflater = null;
	private Context context = null;

	public RankingListAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
		context = mContext;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so a recycled row can
		// never show an earlier entry's image or text.
		View view = inflater.inflate(R.layout.ranking_list_item, null);
		RankingInfoBean item = data.get(position);
		ImageView car_logo = (ImageView) view.findViewById(R.id.car_logo);
		// A null or empty field leaves that view as the layout defines it.
		if (StringUtils.isNotEmpty(item.getPic())) {
			loadImage(item.getPic(), car_logo);
		}

		TextView car_name = (TextView) view.findViewById(R.id.car_name);
		if (StringUtils.isNotEmpty(item.getName())) {
			car_name.setText(item.getName());
		}

		TextView car_price = (TextView) view.findViewById(R.id.car_price);
		if (StringUtils.isNotEmpty(item.getPrices())) {
			// The price is shown after a fixed label prefix.
			car_price.setText("指导价：" + item.getPrices());
		}

		return view;
	}

	public List<RankingInfoBean> getData() {
		return data;
	}

	public void setData(List<RankingInfoBean> data) {
		this.data = data;
	}

	/**
	 * context must be an Activity, because it is cast to reach the application; the image view is
	 * made visible only once the drawable arrives.
	 */
	private void loadImage(String path, final ImageView imageView) {
		((GlobalVariable) ((Activity) context).getApplication()).getAsyncImageLoader().loadDrawable(
				path, this.getClass().getName(), new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageDrawable(imageDrawable);
					}
				});
	}
}
