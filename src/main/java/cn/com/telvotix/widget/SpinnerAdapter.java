/*
 * Lists the select_list entries of one Demand as fixed-height text rows, showing each entry's
 * getValue().
 */
package cn.com.telvotix.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.beans.CarModelQuotedPriceBean;

/**
 * The options of one ask demand, for a Spinner.
 */
public class SpinnerAdapter extends BaseAdapter {

    private Context mContext;
    private CarModelQuotedPriceBean.Demand mDemand;

    public SpinnerAdapter(Context context, CarModelQuotedPriceBean.Demand demand) {
        mContext = context;
        mDemand = demand;
    }

    @Override
    public int getCount() {
        // Count and items read the demand's list on each call, so they reflect its current
        // contents.
        return mDemand.getSelect_list().size();
    }

    @Override
    public Object getItem(int position) {
        return mDemand.getSelect_list().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // A new TextView is made on every call and convertView is not reused. The row is 35dp high
        // with an 8dp left padding and 14sp gray text.
        TextView tv = new TextView(mContext);
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (density * 35)));
        tv.setTextSize(14);
        tv.setTextColor(mContext.getResources().getColor(R.color.gray_color2));
        tv.setPadding((int) (density * 8), 0, 0, 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(mDemand.getSelect_list().get(position).getValue());
        return tv;
    }

}
