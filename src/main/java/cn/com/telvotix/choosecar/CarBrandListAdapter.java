package cn.com.telvotix.choosecar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.CarBrandBean;
import cn.com.telvotix.util.AsyncImageLoader;

import java.util.List;

/**
 * 首页品牌列表: rows grouped by the index letter in pinyin; the row id is its position in the
 * list, which the caller reads its data by.
 */
public class CarBrandListAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private List<CarBrandBean> dataList;
    private boolean homepageStyleNew;

    public CarBrandListAdapter(Context context, List<CarBrandBean> dataList, boolean homepageStyleNew) {
        this.mContext = context;
        this.dataList = dataList;
        this.homepageStyleNew = homepageStyleNew;
    }

    public void setDataList(List<CarBrandBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.car_brand_list_item, parent, false);
        }
        CarBrandBean bean = dataList.get(position);
        TextView letter = (TextView) convertView.findViewById(R.id.letter_tv);
        letter.setText(bean.getPinyin());
        boolean first = position == 0 || !bean.getPinyin().equals(dataList.get(position - 1).getPinyin());
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.brand_name_tv)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.brand_cnt_tv)).setText(homepageStyleNew
                ? bean.getBargain_cnt() + "人砍价" : bean.getSales_cnt() + "位销售顾问");
        final ImageView logo = (ImageView) convertView.findViewById(R.id.brand_logo_iv);
        logo.setImageDrawable(null);
        ((GlobalVariable) mContext.getApplicationContext()).getAsyncImageLoader().loadDrawable(bean.getLogo(),
                "brand", new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable) {
                        logo.setImageDrawable(imageDrawable);
                    }
                });
        return convertView;
    }

    /**
     * The first row whose index letter is the given letter, or -1.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < dataList.size(); i++) {
            String key = dataList.get(i).getPinyin();
            if (key != null && key.length() > 0 && Character.toUpperCase(key.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return Character.toUpperCase(dataList.get(position).getPinyin().charAt(0));
    }

    @Override
    public Object[] getSections() {
        return null;
    }

}
