/*
 * Shows one chat row that pairs a buyer with a salesperson. The constructor inflates a single
 * layout straight into this frame, then initView fills in both avatars, the sales nickname, the
 * time, car name, licence city, price and demand text from the message. Avatars arrive later
 * through loadImage, whose callback makes each image visible once its drawable is ready.
 */
package cn.com.telvotix.bargain;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.BargainOrderChatRoomBean;
import cn.com.telvotix.util.AsyncImageLoader;

public class BargainOrderChatRoomTextViewEight extends FrameLayout{

private Context context = null;
	
	public BargainOrderChatRoomTextViewEight(Context c, BargainOrderChatRoomBean.MessageBean item) {
		super(c);
		context = c;
		initView(item);
	}
	
	private void initView(final BargainOrderChatRoomBean.MessageBean item) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With this frame as the root, the layout is attached here and the frame itself is
		// returned, so every findViewById below searches this view's children.
		View convertView = inflater.inflate(R.layout.bargain_order_chatroom_textview_eight_layout, this);
		
		ImageView customerAvatar = (ImageView) convertView.findViewById(R.id.customer_avatar);
		// The buyer and sales objects must be non-null, because their avatars are read from them
		// directly.
		loadImage(item.getBuyer().getAvatar(), customerAvatar);
		
		ImageView saleAvatar = (ImageView) convertView.findViewById(R.id.sale_avatar);
		loadImage(item.getSales().getAvatar(), saleAvatar);
		
		TextView saleName = (TextView) convertView.findViewById(R.id.sales_name);
		saleName.setText(item.getSales().getNickname());
		
		TextView createTimeView = (TextView) convertView.findViewById(R.id.tv_createTime);
		createTimeView.setText(item.getCreated_time());

		TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
		// Series and model names are joined by one space, so series A and model B give "A B".
		nameView.setText(item.getModel().getSeries_name() + " " + item.getModel().getModel_name());
		
		TextView cityView = (TextView) convertView.findViewById(R.id.tv_city);
		cityView.setText("上牌城市：" + item.getDemand().getLicense_city_name());
		
		TextView priceView = (TextView) convertView.findViewById(R.id.tv_price);
		priceView.setText(item.getDemand().getPrice() + "元");
		
		TextView demandView = (TextView) convertView.findViewById(R.id.tv_demand);
		String allExtra = item.getDemand().getAll_extends_ex();
		// allExtra must not be null, because its length marks where the appended suffix begins.
		// The blue span runs from there to the end, so a 10-character allExtra gets characters 10
		// through 14, which are the five appended ones.
		SpannableString ss = new SpannableString(allExtra + "查看详情》");
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_color)), allExtra.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		demandView.setText(ss);
	}
	
	private void loadImage(String imageUrl,final ImageView imageView) {
		GlobalVariable applicationContext = (GlobalVariable) context.getApplicationContext();
		// The request is tagged with this class's name. Until the callback runs, the image view
		// keeps whatever visibility its layout gave it.
		applicationContext.getAsyncImageLoader().loadDrawable(imageUrl,  
	            getClass().getName(), new AsyncImageLoader.ImageCallback() {  
	                  
	                @Override  
	                public void imageLoaded(Drawable imageDrawable) {  
	                    imageView.setVisibility(View.VISIBLE);
	                    imageView.setImageDrawable(imageDrawable);  
	                }  
	            });
	}
}
