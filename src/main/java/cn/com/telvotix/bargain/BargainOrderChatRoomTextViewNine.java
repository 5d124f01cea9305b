/*
 * Builds a chat row for a grabbed order that also offers a phone number. A line ending in the
 * number has that number coloured white, and tapping the line opens the dialer with the number
 * filled in. The rest of the row mirrors the buyer-and-sales row: both avatars load
 * asynchronously, and the sales nickname, time, car name, licence city, price and demand text with
 * a blue suffix are filled from the message.
 */
package cn.com.telvotix.bargain;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.BargainOrderChatRoomBean;
import cn.com.telvotix.util.AsyncImageLoader;

public class BargainOrderChatRoomTextViewNine extends FrameLayout {
	
	private Context context = null;
	
	public BargainOrderChatRoomTextViewNine(Context c, BargainOrderChatRoomBean.MessageBean item) {
		super(c);
		context = c;
		initView(item);
	}
	
	private void initView(final BargainOrderChatRoomBean.MessageBean item) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View convertView = inflater.inflate(R.layout.bargain_order_chatroom_textview_nine_layout, this);
		
		//拨打抢单电话
		TextView contentNum = (TextView) convertView.findViewById(android.R.id.text2);
		// The number is appended after the extra content, so the content's length is where the
		// number starts. With 4 characters of content and an 11-digit number, both spans cover
		// characters 4 through 14. The extra content must be non-null for its length to be read.
		SpannableString spStr = new SpannableString(item.getExtra_content() + item.getExtra_phone());
		// Both spans share one range, so the linked part and the white part are exactly the phone
		// number.
		spStr.setSpan(new URLSpan("tel:" + item.getExtra_phone()), item.getExtra_content().length(), spStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spStr.setSpan(new ForegroundColorSpan(Color.WHITE), item.getExtra_content().length(), spStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		contentNum.setText(spStr);
		// A tap anywhere on the line opens the dialer, not only a tap on the number. ACTION_DIAL
		// fills in the number and leaves placing the call to the user.
		contentNum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent phoneIntent =  new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + item.getExtra_phone()));
				context.startActivity(phoneIntent);
			}
		});

		//客户头像
		ImageView customerAvatar = (ImageView) convertView.findViewById(R.id.customer_avatar);
		// Buyer and sales must both be present, since their avatars and the sales nickname are
		// read from them without checks.
		loadImage(item.getBuyer().getAvatar(), customerAvatar);
		
		//销售头像
		ImageView saleAvatar = (ImageView) convertView.findViewById(R.id.sale_avatar);
		loadImage(item.getSales().getAvatar(), saleAvatar);
		
		//销售名称
		TextView saleName = (TextView) convertView.findViewById(R.id.sales_name);
		saleName.setText(item.getSales().getNickname());
		
		//创建时间
		TextView createTimeView = (TextView) convertView.findViewById(R.id.tv_createTime);
		createTimeView.setText(item.getCreated_time());

		//车名称
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
		// Series and model names are joined by a single space.
		nameView.setText(item.getModel().getSeries_name() + " " + item.getModel().getModel_name());
		
		//上牌城市
		TextView cityView = (TextView) convertView.findViewById(R.id.tv_city);
		cityView.setText("上牌城市：" + item.getDemand().getLicense_city_name());
		
		//期望价格
		TextView priceView = (TextView) convertView.findViewById(R.id.tv_price);
		priceView.setText(item.getDemand().getPrice() + "元");
		
		//参配
		TextView demandView = (TextView) convertView.findViewById(R.id.tv_demand);
		String allExtra = item.getDemand().getAll_extends_ex();
		SpannableString ss = new SpannableString(allExtra + "查看详情》");
		// The blue range starts at allExtra's length and ends at the text's end, which covers only
		// the five appended characters.
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_color)), allExtra.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		demandView.setText(ss);

	}
	
	private void loadImage(String imageUrl,final ImageView imageView) {
		GlobalVariable applicationContext = (GlobalVariable) context.getApplicationContext();
		// The image view becomes visible only once the loader's callback delivers a drawable; the
		// request is tagged with this class's name.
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
