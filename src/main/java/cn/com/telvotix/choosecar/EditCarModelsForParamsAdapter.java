/*
 * Draws each car model as a row with a checkbox that is ticked when the model's id is in the
 * selected-id list supplied by the caller. Rows follow the order of dataList as given. A group
 * header with a divider appears above a row whenever its engine differs from the previous row's,
 * so equal engines are grouped only when adjacent.
 */
package cn.com.telvotix.choosecar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.beans.CarModelsBean;

import java.util.List;

public class EditCarModelsForParamsAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<CarModelsBean> dataList;
    /**
     * Holds the caller's list by reference; contains() on it decides each checkbox.
     */
    private List<String> models_list = null;

    public EditCarModelsForParamsAdapter(Context context, List<String> models_list) {
        inflater = LayoutInflater.from(context);
        this.models_list = models_list;
    }

    public void setData(List<CarModelsBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // Until setData is called the list shows no rows.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList != null ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarModelsBean bean = dataList.get(position);
        View view = inflater.inflate(R.layout.edit_models_params_item, null);
        TextView engineTv = (TextView) view.findViewById(R.id.engineTv);
        TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
        TextView desTv = (TextView) view.findViewById(R.id.desTv);
        CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
        View dividerLine = view.findViewById(R.id.dividerLine);
        LinearLayout categoryLy = (LinearLayout) view.findViewById(R.id.categoryLy);

        String currentStr = bean.getEngine();
        String previousStr;
        // The first row is compared against " ", so it gets a header unless its engine is " ". The
        // comparison ignores case, so engines 1.6T, 1.6t, 2.0T show headers on rows 0 and 2.
        if ((position - 1) >= 0) {
            previousStr = dataList.get(position - 1).getEngine();
        } else {
            previousStr = " ";
        }

        if (!previousStr.equalsIgnoreCase(currentStr)) {
            dividerLine.setVisibility(View.VISIBLE);
            categoryLy.setVisibility(View.VISIBLE);
        } else {
            dividerLine.setVisibility(View.GONE);
            categoryLy.setVisibility(View.GONE);
        }

        // The header shows the volume, not the engine string compared above.
        engineTv.setText(bean.getVolume() + "升");
        nameTv.setText(bean.getYear() + "款 " + bean.getName());
        desTv.setText(bean.getDrive_way() + " " + bean.getSpeed() + "挡"
            + bean.getTransmission() + " 指导价：" + bean.getPrice() + "万");

        if (models_list.contains(bean.getId())) {
            cb.setChecked(true);
        } else {
            cb.setChecked(false);
        }
        return view;
    }

    public void updateModels_list(List<String> models_list) {
        this.models_list = models_list;
    }

    public static class ViewHolder {
        TextView engineTv;
        TextView nameTv;
        TextView desTv;
        CheckBox cb;
    }
}
