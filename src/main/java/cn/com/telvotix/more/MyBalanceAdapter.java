/*
 * Renders balance-change rows in the my_balance_item layout, one row per map holding "desc",
 * "date", "sign" and "change". The caller hands in the whole list through setData. getCount,
 * getItem and getView all read that same list directly.
 */
package cn.com.telvotix.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class MyBalanceAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Stored by reference as given to setData and starts null, so setData must run before the
	 * adapter is attached to a list.
	 */
	private ArrayList<HashMap<String, Object>> data;
	
	public MyBalanceAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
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
		// Row ids are just positions, so an id follows the slot rather than the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> item = data.get(position);
		
		convertView = mInflater.inflate(R.layout.my_balance_item, null);
		
		TextView content = (TextView)convertView.findViewById(R.id.content);
		// A missing or empty description leaves whatever text the layout defines.
		if (StringUtils.isNotEmpty((String) item.get("desc"))) {
			content.setText((String) item.get("desc"));
		}
		
		TextView change_cnt = (TextView)convertView.findViewById(R.id.change_cnt);
		// "sign" must unbox as an Integer and "change" must cast to Double. Only 1 gives "+
		// amount元" in orange; any other value, for example 0 or -1, gives "- amount元" in green.
		if (1 == (Integer)item.get("sign")) {
			change_cnt.setText("+ " + Util.formatNumber((Double) item.get("change"), 2, 2) + "元");
			change_cnt.setTextColor(context.getResources().getColor(R.color.orange_color));
		} else {
			change_cnt.setText("- " + Util.formatNumber((Double) item.get("change"), 2, 2) + "元");
			change_cnt.setTextColor(context.getResources().getColor(R.color.green_color));
		}
		
		TextView created_time = (TextView)convertView.findViewById(R.id.created_time);
		// The date is shown verbatim; empty or missing dates keep the layout's default text.
		if (StringUtils.isNotEmpty((String) item.get("date"))) {
			created_time.setText((String) item.get("date"));
		}
		
		return convertView;
	}

	public ArrayList<HashMap<String, Object>> getData() {
		return data;
	}

	public void setData(ArrayList<HashMap<String, Object>> data) {
		this.data = data;
	}
}
