/*
 * Supplies the options of one CarAskBean.DemandByTypeSpinner to a list or spinner, with one plain
 * text row per option showing its getValue(). Rows are built in code rather than inflated, and
 * their sizes are scaled by display density.
 */
package cn.com.telvotix.choosecar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.beans.CarAskBean;

/**
 * 筛选条件部分Adapter
 */
public class AskPriceSpinnerAdapter extends BaseAdapter {
    private CarAskBean.DemandByTypeSpinner mSpinnerData=null;
    private Context mContext=null;

    /**
     * 创建Adapter，并传入数据
     */
    public AskPriceSpinnerAdapter(Context c, CarAskBean.DemandByTypeSpinner sd) {
        mSpinnerData = sd;
        mContext = c;
    }

    @Override
    public int getCount() {

        // Count and items come straight from getSelect_list(), which must be non-null.
        return mSpinnerData.getSelect_list().size();
    }

    @Override
    public Object getItem(int position) {

        return mSpinnerData.getSelect_list().get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is created for every position; convertView is not reused.
        TextView tv = new TextView(mContext);
        // The row is 35dp tall: at density 1.5 that is 52px.
        AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (mContext.getResources().getDisplayMetrics().density * 35));
        tv.setLayoutParams(p);
        // setTextSize with a float uses scaled pixels, so the text follows the user's font scale.
        tv.setTextSize(14);
        tv.setTextColor(mContext.getResources().getColor(R.color.gray_color3));
        // Left padding is 8dp, e.g. 12px at density 1.5.
        tv.setPadding((int) (mContext.getResources().getDisplayMetrics().density * 8), 0, 0, 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setText(mSpinnerData.getSelect_list().get(position).getValue());
        return tv;
    }
}
