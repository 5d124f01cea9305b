/*
 * Shows the sales page of a dealer. onCreateView builds a summary line from the apply_cnt and
 * can_apply arguments and takes the sales list from the hosting DealerMainActivity. It then either
 * binds the inner SalesAdapter or shows the no-data view instead. The fragment and the adapter
 * share the same salesList field. Each row loads its avatar asynchronously and, when a phone
 * number is present, sets the call button to hand the number to GlobalVariable.callFun.
 */
package cn.com.telvotix.choosecar;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.DealerSalesBaseBean;
import cn.com.telvotix.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 4S店详情-销售接待：已选购人数和店内销售顾问，可直接拨打销售电话
 */
public class SalesListFragment extends Fragment {
    private ArrayList<DealerSalesBaseBean.DealerSalesBean> salesList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dealer_sales_list, container, false);
        Bundle bundle = getArguments();
        // Missing arguments default to 0 and false. With apply_cnt 12 and can_apply absent, the
        // text reads "总共已有12人选购，暂不可选购".
        String applyText = "总共已有" + bundle.getInt("apply_cnt", 0) + "人选购";
        if (!bundle.getBoolean("can_apply", false)) {
            applyText += "，暂不可选购";
        }
        ((TextView) view.findViewById(R.id.applyTv)).setText(applyText);

        // The fragment must be hosted by DealerMainActivity; any other host makes this cast throw
        // a ClassCastException.
        salesList = ((DealerMainActivity) getActivity()).getSalesList();
        ListView listView = (ListView) view.findViewById(R.id.salesListView);
        // The adapter is attached only for a non-empty list, so SalesAdapter never reads a null
        // salesList.
        if (salesList != null && salesList.size() > 0) {
            listView.setAdapter(new SalesAdapter());
        } else {
            listView.setVisibility(View.GONE);
            view.findViewById(R.id.salesNoDataView).setVisibility(View.VISIBLE);
        }
        return view;
    }

    private class SalesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return salesList.size();
        }

        @Override
        public Object getItem(int position) {
            return salesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dealer_sales_item, null);
            final DealerSalesBaseBean.DealerSalesBean bean = salesList.get(position);
            ((TextView) view.findViewById(R.id.sales_name)).setText(bean.getName());
            final ImageView avatar = (ImageView) view.findViewById(R.id.sales_avatar);
            // A blank avatar URL skips the load and leaves the layout's own image. Otherwise the
            // callback sets the loaded drawable on this row's ImageView, which the callback holds
            // as a final local.
            if (StringUtils.isNotBlank(bean.getAvatar())) {
                ((GlobalVariable) getActivity().getApplication()).getAsyncImageLoader().loadDrawable(bean.getAvatar(),
                        getClass().getName(), new AsyncImageLoader.ImageCallback() {
                            @Override
                            public void imageLoaded(Drawable imageDrawable) {
                                avatar.setImageDrawable(imageDrawable);
                            }
                        });
            }
            View callView = view.findViewById(R.id.sales_call);
            // Without a phone number the call view becomes INVISIBLE rather than GONE, so it keeps
            // its space in the row layout.
            if (StringUtils.isNotBlank(bean.getPhone())) {
                callView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The application and activity are fetched when the click happens. callFun
                        // gets the phone number, a map naming this sales person (object_type
                        // sales, object_id, source personal, term dealer) and the activity's
                        // current intent.
                        GlobalVariable gv = (GlobalVariable) getActivity().getApplication();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("object_type", "sales");
                        params.put("object_id", bean.getId());
                        params.put("source", "personal");
                        params.put("term", "dealer");
                        gv.callFun(getActivity(), bean.getPhone(), params, getActivity().getIntent());
                    }
                });
            } else {
                callView.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }
}
