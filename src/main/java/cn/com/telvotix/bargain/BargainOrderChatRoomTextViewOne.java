/*
 * Builds a plain text chat row whose layout depends on two flags of the message. A sales message
 * that has not been clicked uses the ten layout, shows the sender's nickname and leaves the avatar
 * without a tap handler. Every other message uses the one layout with a tappable avatar. The text
 * joins the message's content parts, with a blue trailing prompt added when the order status is 4,
 * and the avatar image loads asynchronously.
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

import java.util.List;

public class BargainOrderChatRoomTextViewOne extends FrameLayout{
	
	private Context context = null;
	
	public BargainOrderChatRoomTextViewOne(Context c, BargainOrderChatRoomBean.MessageBean item) {
		super(c);
		context = c;
		initView(item);
	}
	
	private void initView(final BargainOrderChatRoomBean.MessageBean item) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View convertView;
		// Only is_sales true with is_sales_click false gives the ten layout. Any other pair, such
		// as a non-sales message or a sales message already clicked, gives the one layout.
		if (item.isIs_sales()&&!item.isIs_sales_click()) {
			convertView = inflater.inflate(R.layout.bargain_order_chatroom_textview_ten_layout, this);
		}else{
			convertView = inflater.inflate(R.layout.bargain_order_chatroom_textview_one_layout, this);
		}
		
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		if(!item.isIs_sales()||item.isIs_sales_click()){//不是销售展权下单的时候打开头像
			avatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PersonalInfoActivity.class);
					context.startActivity(intent);
				}
			});
		}
		// The avatar is loaded under either layout, so both layouts must define this id.
		loadImage(item.getAvatar(), avatar);
		
		
		TextView createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
		createTime.setText(item.getCreated_time());
		
		TextView content = (TextView) convertView.findViewById(R.id.tv_content);
		List<BargainOrderChatRoomBean.MessageContentBean> messageContent = item.getContent();
		// Parts are joined in list order with no separator. An empty list gives empty text, and a
		// null list would throw in the loop.
		StringBuffer sb = new StringBuffer();
		for (BargainOrderChatRoomBean.MessageContentBean messageContentBean : messageContent) {
			sb.append(messageContentBean.getContent());
		}
		// Status 4 appends the suffix and colours it from the joined text's length onward. Parts
		// totalling 12 characters give a blue range of characters 12 through 16.
		if (item.getOrder_status()==4) {
			SpannableString ss = new SpannableString(sb.toString() + "查看详情》");
			ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_color)), sb.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			content.setText(ss);
		}else{
			content.setText(sb);
		}
		// This repeats the layout test, so the nickname view is looked up only when the ten layout
		// was inflated.
		if (item.isIs_sales()&&!item.isIs_sales_click()) {
			TextView nick_name_tv = (TextView) convertView.findViewById(R.id.nick_name_tv); 
			nick_name_tv.setText(item.getNickname());
		}
	}

	private void loadImage(String imageUrl,final ImageView imageView) {
		GlobalVariable applicationContext = (GlobalVariable) context.getApplicationContext();
		// The image is shown only when the callback supplies the drawable; the load is tagged with
		// this class's name.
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
