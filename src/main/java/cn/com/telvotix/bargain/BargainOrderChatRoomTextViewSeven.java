/*
 * Renders one chat-room message as a card: the layout is inflated into this FrameLayout, then the
 * avatar, nickname, creation time, series and model, licence city, price and demand text are
 * filled from the MessageBean, with a blue "查看详情》" tail after the demand. The avatar carries the
 * bean as its tag and uses the hosting context, cast to BargainOrderChatRoomActivity, as its click
 * listener, so the view must be built with that activity. The avatar picture is fetched through
 * the application's AsyncImageLoader and set in a callback.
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

/**
 * 单个文本消息展示
 * @ClassName: BargainOrderChatRoomTextViewSeven
 * @Description: 与bargain_order_chatroom_textview_seven_layout.xml相对应
 */
public class BargainOrderChatRoomTextViewSeven extends FrameLayout {

	private Context context = null;

	/**
	 * 构造方法
	 * @param context
	 * @param messageBean
	 */
	public BargainOrderChatRoomTextViewSeven(Context context, BargainOrderChatRoomBean.MessageBean messageBean) {
		super(context);
		// Assigned before initView because initView and loadImage both read this field.
		this.context = context;
		initView(messageBean);
	}

	/**
	 * 初始化View的方法
	 * @param messageBean
	 */
	private void initView(final BargainOrderChatRoomBean.MessageBean messageBean) {
		View view = LayoutInflater.from(context).inflate(R.layout.bargain_order_chatroom_textview_seven_layout, this);
		final ImageView imageView = (ImageView) view.findViewById(R.id.avatar);
		// The tag lets the shared click handler read back, via getTag, which message's avatar was
		// tapped.
		imageView.setTag(messageBean);
		// Throws ClassCastException if the context is not a BargainOrderChatRoomActivity.
		imageView.setOnClickListener((BargainOrderChatRoomActivity)context);
		loadImage(messageBean.getAvatar(), imageView);
		TextView nameTextView = (TextView) view.findViewById(R.id.tv_salersName);
		nameTextView.setText(messageBean.getNickname());
		TextView createTime = (TextView) view.findViewById(R.id.tv_createTime);
		createTime.setText(messageBean.getCreated_time());
		TextView modelTextView = (TextView) view.findViewById(R.id.tv_name);
		modelTextView.setText(messageBean.getModel().getSeries_name() + " " + messageBean.getModel().getModel_name());
		TextView cityTextView = (TextView) view.findViewById(R.id.tv_city);
		cityTextView.setText("上牌城市："+messageBean.getDemand().getLicense_city_name());
		TextView priceTextView = (TextView) view.findViewById(R.id.tv_price);
		priceTextView.setText(messageBean.getDemand().getPrice() + "元");
		TextView demandTextView = (TextView) view.findViewById(R.id.tv_demand);
		String demandStr = messageBean.getDemand().getAll_extends_ex();
		// demandStr must be non-null because its length sets the span start; with a 10-character
		// demand the span covers offsets 10 to 15, the five link characters.
		SpannableString spannableString = new SpannableString(demandStr + "查看详情》");
		// 对查看详情文本设色
		ForegroundColorSpan blueColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_color));
		spannableString.setSpan(blueColorSpan, demandStr.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		demandTextView.setText(spannableString);
	}

	/**
	 * 异步加载头像
	 * @param imageUrl 头像路径
	 * @param imageView 装载图片的视图
	 */
	private void loadImage(String imageUrl, final ImageView imageView) {
		GlobalVariable gv = (GlobalVariable) context.getApplicationContext();
		AsyncImageLoader asyncImageLoader = gv.getAsyncImageLoader();
		asyncImageLoader.loadDrawable(imageUrl, this.getClass().getName(), new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable) {
				imageView.setVisibility(View.VISIBLE);
				// The avatar is made visible only once a drawable has been delivered to this
				// callback.
				imageView.setImageDrawable(imageDrawable);
			}
		});
	}

}
