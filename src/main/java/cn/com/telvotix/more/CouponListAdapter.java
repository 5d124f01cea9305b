/*
 * Turns each coupon item in a list into a row showing its image, title, worth in yuan, expiry
 * date, an expired marker and the sender. The list is the caller's own object, so items the caller
 * adds appear after it calls notifyDataSetChanged. Every row is inflated fresh and its image is
 * fetched through the application's async image loader.
 */
package cn.com.telvotix.more;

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
import cn.com.telvotix.beans.GiftsListBean.GiftsListDataBean;
import cn.com.telvotix.util.AsyncImageLoader;

import java.util.List;

/**
 * 优惠券列表的适配器
 * 
 * 
 */
public class CouponListAdapter extends BaseAdapter {

    private List<GiftsListDataBean> mList;
    private Context mContext;

    /**
     * Keeps the list reference as given. context must be an Activity, because loadImage casts it
     * to reach the application object.
     */
    public CouponListAdapter(Context context, List<GiftsListDataBean> list) {
        this.mContext = context;
        this.mList = list;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is empty; otherwise it indexes the list directly.
        return mList.size() > 0 ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.coupon_list_item, null);
        GiftsListDataBean gldb = mList.get(position);

        ImageView img = (ImageView) view.findViewById(R.id.img);
        loadImage(gldb.getImage(), img);

        TextView title = (TextView) view.findViewById(R.id.coupon_name);
        title.setText(gldb.getTitle());

        TextView price = (TextView) view.findViewById(R.id.coupon_money);
        // The yuan unit is appended, e.g. a worth of 50 shows "50 元".
        price.setText(gldb.getWorth() + " 元");

        TextView valid = (TextView) view.findViewById(R.id.coupon_valid);
        valid.setText("有效期至" + gldb.getExpired_at());

        View dot_line = view.findViewById(R.id.dot_line);
        dot_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        ImageView unvalid = (ImageView) view.findViewById(R.id.unvalid);
        // The expired badge is set both ways, so every row explicitly shows or hides it according
        // to isExpired.
        if (gldb.isExpired()) {
            unvalid.setVisibility(View.VISIBLE);
        } else {
            unvalid.setVisibility(View.GONE);
        }

        TextView from_who = (TextView) view.findViewById(R.id.from_who);
        from_who.setText(gldb.getSender());

        return view;
    }

    private void loadImage(String url, final ImageView imageView) {
        AsyncImageLoader asyncImageLoader = ((GlobalVariable) ((Activity) mContext).getApplication()).getAsyncImageLoader();
        // The loader is given this adapter's class name along with the URL; the callback makes the
        // image view visible when the drawable arrives, whatever its layout state was.
        asyncImageLoader.loadDrawable(url, getClass().getName(), new AsyncImageLoader.ImageCallback() {
            public void imageLoaded(Drawable imageDrawable) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(imageDrawable);
            }
        });
    }
}
