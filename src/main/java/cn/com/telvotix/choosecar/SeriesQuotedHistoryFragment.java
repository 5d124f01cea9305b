/*
 * Renders one round of a quoted-price history. newInstance packs a title, the detail bean and a
 * model price into the arguments bundle, and onCreateView reads them back to fill the time, city,
 * demand and reply-summary lines. The inner ReplyAdapter then lists each dealer reply, comparing
 * its price against modelPrice. onCreateView sets both replyList and modelPrice before it attaches
 * the adapter, so every row sees the final values.
 */
package cn.com.telvotix.choosecar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.beans.QuotedPriceHistoryBean;
import cn.com.telvotix.beans.QuotedPriceHistoryDetailBean;
import cn.com.telvotix.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 比价历史的一轮询价：询价城市、购车需求、报价数和最低价，以及每家的报价（与指导价比较涨跌）
 */
public class SeriesQuotedHistoryFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreateView, which reads them.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_DETAIL = "detail";
    private static final String KEY_MODEL_PRICE = "model_price";

    /**
     * Starts empty so the adapter shows zero rows when the detail has no reply prices;
     * onCreateView replaces it with the detail's own list.
     */
    private List<QuotedPriceHistoryBean> replyList = new ArrayList<QuotedPriceHistoryBean>();
    /**
     * Reference price for the rise and drop text; it stays 0 until onCreateView reads it from the
     * arguments.
     */
    private double modelPrice = 0;

    /**
     * Use this instead of the constructor: the values live in the arguments bundle, which the
     * framework keeps when it recreates the fragment, and the detail travels as a Serializable.
     */
    public static SeriesQuotedHistoryFragment newInstance(String title, QuotedPriceHistoryDetailBean detail,
            double model_price) {
        SeriesQuotedHistoryFragment fragment = new SeriesQuotedHistoryFragment();
        Bundle b = new Bundle();
        b.putString(KEY_TITLE, title);
        b.putSerializable(KEY_DETAIL, detail);
        b.putDouble(KEY_MODEL_PRICE, model_price);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.series_quoted_history_fragment, container, false);
        // Depends on newInstance having set the arguments; the detail is read back out of the
        // bundle.
        QuotedPriceHistoryDetailBean detail = (QuotedPriceHistoryDetailBean) getArguments().getSerializable(KEY_DETAIL);
        modelPrice = getArguments().getDouble(KEY_MODEL_PRICE, 0);

        ((TextView) view.findViewById(R.id.quoted_time)).setText("询价时间：" + getArguments().getString(KEY_TITLE));
        TextView cityView = (TextView) view.findViewById(R.id.quoted_city);
        // The city line shows only when the citys list is non-empty, although its text comes from
        // getCityName().
        if (detail.getCitys() != null && detail.getCitys().size() > 0) {
            cityView.setText("询价城市：" + detail.getCityName());
        } else {
            cityView.setVisibility(View.GONE);
        }
        TextView demandView = (TextView) view.findViewById(R.id.quoted_demand);
        // Demands are joined with a full-width comma, so ["A","B"] becomes "购车需求：A，B"; a null or
        // empty list hides the line.
        if (detail.getAsk_buycar_demand() != null && detail.getAsk_buycar_demand().size() > 0) {
            demandView.setText("购车需求：" + StringUtils.join(detail.getAsk_buycar_demand(), "，"));
        } else {
            demandView.setVisibility(View.GONE);
        }
        TextView replyView = (TextView) view.findViewById(R.id.quoted_reply);
        // A reply count of zero or less shows the no-quote text instead. The minimum is always
        // given two decimals, so 12.5 becomes "12.50万".
        if (detail.getReply_cnt() > 0) {
            replyView.setText("共" + detail.getReply_cnt() + "家报价，最低报价："
                    + Util.formatNumber(detail.getReply_min_price(), 2, 2) + "万");
        } else {
            replyView.setText("暂无报价");
        }

        // A null list keeps the empty default, so getCount returns 0 rather than throwing.
        if (detail.getReply_prices() != null) {
            replyList = detail.getReply_prices();
        }
        ListView listView = (ListView) view.findViewById(R.id.quoted_reply_list);
        listView.setAdapter(new ReplyAdapter());
        return view;
    }

    private class ReplyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return replyList.size();
        }

        @Override
        public Object getItem(int position) {
            return replyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.series_quoted_history_item, null);
            QuotedPriceHistoryBean bean = replyList.get(position);
            String name = bean.getReply_user_name();
            // The dealer category is appended after a space only when it has non-whitespace text.
            if (StringUtils.isNotBlank(bean.getDealer_category())) {
                name += " " + bean.getDealer_category();
            }
            ((TextView) view.findViewById(R.id.reply_name)).setText(name);
            ((TextView) view.findViewById(R.id.reply_price)).setText(Util.formatNumber(bean.getReply_price(), 2, 2) + "万");
            // 报价低于指导价显示降（绿），高于显示涨（红）
            TextView diffView = (TextView) view.findViewById(R.id.reply_diff);
            // Double.compare sends equal prices into this branch, so a reply at exactly the model
            // price reads as a green "降0.00万". With a model price of 20.0, a reply of 18.5 gives
            // "降1.50万" and a reply of 21.0 gives "涨1.00万".
            if (Double.compare(modelPrice, bean.getReply_price()) >= 0) {
                diffView.setText("降" + Util.formatNumber(modelPrice - bean.getReply_price(), 2, 2) + "万");
                diffView.setTextColor(getResources().getColor(R.color.green_color));
            } else {
                diffView.setText("涨" + Util.formatNumber(bean.getReply_price() - modelPrice, 2, 2) + "万");
                diffView.setTextColor(getResources().getColor(R.color.red_color));
            }
            ((TextView) view.findViewById(R.id.reply_content)).setText(
                    StringUtils.isNotBlank(bean.getFirst_content()) ? bean.getFirst_content() : "暂无其他优惠");
            return view;
        }
    }
}
