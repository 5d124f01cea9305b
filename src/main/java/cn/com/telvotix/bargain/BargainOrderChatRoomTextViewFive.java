/*
 * Builds one chat row for a bargain demand, in either a normal or a gray form that is picked once
 * at construction. The constructor stores the gray flag before calling initView, which needs it to
 * choose the layout and to decide whether the trailing prompt is coloured. The row shows the
 * sender's avatar, which opens the personal info screen when tapped, along with the time, car
 * name, licence city, price and demand text. The avatar image is filled in later by the
 * asynchronous loader.
 */
package cn.com.telvotix.bargain;

import android.content.Context;
import android.content.Intent;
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
import cn.com.telvotix.more.PersonalInfoActivity;
import cn.com.telvotix.util.AsyncImageLoader;

public class BargainOrderChatRoomTextViewFive extends FrameLayout{
	
	private Context context = null;
	/**
	 * Fixed for the life of the view; it decides both the layout and the span, and no method
	 * changes it after construction.
	 */
	private boolean isGray;
	
	public BargainOrderChatRoomTextViewFive(Context c, BargainOrderChatRoomBean.MessageBean item,boolean isGray) {
		super(c);
		context = c;
		this.isGray = isGray;
		initView(item);
	}
	
	private 
	void initView(BargainOrderChatRoomBean.MessageBean item) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View convertView;
		// The same lookups run on either layout, so the gray and normal layouts must both define
		// every id used below.
		if (isGray) {
			 convertView = inflater.inflate(R.layout.bargain_order_chatroom_textview_five_gray_layout, this);
		}else{
			 convertView = inflater.inflate(R.layout.bargain_order_chatroom_textview_five_layout, this);
		}
		
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		// The tap starts the personal info screen with no extras, so that screen is told nothing
		// about which sender was tapped.
		avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalInfoActivity.class);
				context.startActivity(intent);
			}
		});
		loadImage(item.getAvatar(), avatar);
		
		TextView createTimeView = (TextView) convertView.findViewById(R.id.tv_createTime);
		createTimeView.setText(item.getCreated_time());

		TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
		// The name is series and model joined by a space, for example "A B" for series A and model
		// B.
		nameView.setText(item.getModel().getSeries_name() + " " + item.getModel().getModel_name());
		
		TextView cityView = (TextView) convertView.findViewById(R.id.tv_city);
		cityView.setText("上牌城市：" + item.getDemand().getLicense_city_name());
		
		TextView priceView = (TextView) convertView.findViewById(R.id.tv_price);
		priceView.setText(item.getDemand().getPrice() + "元");
		
		TextView demandView = (TextView) convertView.findViewById(R.id.tv_demand);
		String allExtra = item.getDemand().getAll_extends_ex();
		SpannableString ss = new SpannableString(allExtra + "查看详情》");
		// Gray rows keep the suffix text but leave it uncoloured. Normal rows colour it blue from
		// allExtra's end, for example characters 6 through 10 for a 6-character allExtra, which
		// therefore must not be null.
		if (!isGray) {
			ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_color)), allExtra.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		demandView.setText(ss);

	}
	
	private void loadImage(String imageUrl,final ImageView imageView) {
		GlobalVariable applicationContext = (GlobalVariable) context.getApplicationContext();
		// Loads the avatar asynchronously under this class's name; the image becomes visible only
		// when the callback hands over a drawable.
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
