/*
 * Renders one message card like a plain text card but without a nickname, choosing a normal or
 * gray layout from the isGray flag given to the constructor. The card shows the avatar, creation
 * time, series and model, licence city, price and demand text followed by "完善购车需求》", which is
 * colored blue only when not gray. Tapping the avatar opens PersonalInfoActivity whatever message
 * the card shows, and the avatar image is set later by an AsyncImageLoader callback.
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

/**
 * 单个文本消息展示
 * @ClassName: BargainOrderChatRoomTextViewThree
 * @Description: 与bargain_order_chatroom_textview_three_layout.xml/bargain_order_chatroom_textview_three_gray_layout.xml相对应
 */
public class BargainOrderChatRoomTextViewThree extends FrameLayout {

	private Context context = null;
	// 标记是否为置灰状态
	private boolean isGray = false;

	/**
	 * 构造方法
	 * @param context
	 * @param messageBean
	 */
	public BargainOrderChatRoomTextViewThree(Context context, BargainOrderChatRoomBean.MessageBean messageBean, boolean isGray) {
		super(context);
		this.context = context;
		// Must be set before initView, which reads it to pick both the layout and whether the link
		// text is colored.
		this.isGray = isGray;
		initView(messageBean);
	}

	/**
	 * 初始化View的方法
	 * @param messageBean
	 */
	private void initView(BargainOrderChatRoomBean.MessageBean messageBean) {
		View view;
		if (isGray) {
			view = LayoutInflater.from(context).inflate(R.layout.bargain_order_chatroom_textview_three_gray_layout, this);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.bargain_order_chatroom_textview_three_layout, this);
		}
		ImageView imageView = (ImageView) view.findViewById(R.id.avatar);
		//为头像绑定点击事件
		imageView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// 启动当前用户信息界面
				Intent intent = new Intent(context, PersonalInfoActivity.class);
				// The intent carries no extras; since no FLAG_ACTIVITY_NEW_TASK is added, the
				// context is expected to be an Activity.
				context.startActivity(intent);
			}
			
		});
		loadImage(messageBean.getAvatar(), imageView);
		TextView createTime = (TextView) view.findViewById(R.id.tv_createTime);
		createTime.setText(messageBean.getCreated_time());
		TextView modelTextView = (TextView) view.findViewById(R.id.tv_name);
		// getModel() and getDemand() must return non-null objects here; a null name string is
		// concatenated as the text "null".
		modelTextView.setText(messageBean.getModel().getSeries_name() + " " + messageBean.getModel().getModel_name());
		TextView cityTextView = (TextView) view.findViewById(R.id.tv_city);
		cityTextView.setText("上牌城市："+messageBean.getDemand().getLicense_city_name());
		TextView priceTextView = (TextView) view.findViewById(R.id.tv_price);
		priceTextView.setText(messageBean.getDemand().getPrice() + "元");
		TextView demandTextView = (TextView) view.findViewById(R.id.tv_demand);
		String demandStr = messageBean.getDemand().getAll_extends_ex();
		// The suffix is seven characters, so a 12-character demand gives a span from offset 12 to
		// 19 below.
		SpannableString spannableString = new SpannableString(demandStr + "完善购车需求》");
		// 非置灰状态下对完善购车需求文本设色
		if (!isGray) {
			ForegroundColorSpan blueColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_color));
			// Exclusive on both ends, so text later inserted at either edge does not take the blue
			// color.
			spannableString.setSpan(blueColorSpan, demandStr.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		demandTextView.setText(spannableString);
	}

	/**
	 * 异步加载头像
	 * @param imageUrl 头像路径
	 * @param imageView 装载图片的视图
	 */
	private void loadImage(String imageUrl, final ImageView imageView) {
		// Requires the application object to be a GlobalVariable, otherwise this cast throws.
		GlobalVariable gv = (GlobalVariable) context.getApplicationContext();
		AsyncImageLoader asyncImageLoader = gv.getAsyncImageLoader();
		asyncImageLoader.loadDrawable(imageUrl, this.getClass().getName(), new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageDrawable(imageDrawable);
			}
		});
	}

}
