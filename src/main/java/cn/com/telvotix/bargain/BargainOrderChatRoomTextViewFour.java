/*
 * Builds a chat row for a bargain demand in a normal or gray form, chosen once through the flag
 * passed to the constructor. The flag is stored before initView runs, because initView uses it to
 * pick the layout and to decide whether the trailing prompt turns blue. The sender's avatar opens
 * the personal info screen on tap and loads asynchronously; the time, car name, licence city,
 * price and demand text are copied from the message.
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

public class BargainOrderChatRoomTextViewFour extends FrameLayout{

	private Context context = null;
	
	/**
	 * Set only in the constructor, before initView reads it.
	 */
	private boolean isGray = false;
	
	public BargainOrderChatRoomTextViewFour(Context c, BargainOrderChatRoomBean.MessageBean item,boolean isGray) {
		super(c);
		context = c;
		this.isGray = isGray;
		initView(item);
	}
	
	private void initView(BargainOrderChatRoomBean.MessageBean item) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View convertView;
		// Both layouts are searched for the same ids afterwards, so each one must contain all of
		// them.
		if(isGray){
			convertView = inflater.inflate(R.layout.bargain_order_chatroom_textview_four_gray_layout, this);
		}else{
			convertView = inflater.inflate(R.layout.bargain_order_chatroom_textview_four_layout, this);
		}
		
		
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		// The tap opens the personal info screen without extras, so nothing identifies the tapped
		// sender to it.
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
		// Series and model names are joined with one space between them.
		nameView.setText(item.getModel().getSeries_name() + " " + item.getModel().getModel_name());
		
		TextView cityView = (TextView) convertView.findViewById(R.id.tv_city);
		cityView.setText("上牌城市：" + item.getDemand().getLicense_city_name());
		
		TextView priceView = (TextView) convertView.findViewById(R.id.tv_price);
		priceView.setText(item.getDemand().getPrice() + "元");
		
		TextView demandView = (TextView) convertView.findViewById(R.id.tv_demand);
		String allExtra = item.getDemand().getAll_extends_ex();
		SpannableString ss = new SpannableString(allExtra + "查看详情》");
		// The blue span only applies to normal rows and starts at allExtra's length. With 8
		// characters of allExtra it covers characters 8 through 12, the five appended ones.
		// allExtra must be non-null for its length to be read.
		if(!isGray){
			ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_color)), allExtra.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		demandView.setText(ss);
	}
	
	private void loadImage(String imageUrl,final ImageView imageView) {
		GlobalVariable applicationContext = (GlobalVariable) context.getApplicationContext();
		// The drawable is delivered through the callback, which also turns the image visible;
		// until then the layout's own visibility applies.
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
