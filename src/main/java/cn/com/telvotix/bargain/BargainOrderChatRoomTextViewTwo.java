/*
 * Shows one message as a single padded, gray-backed TextView centered in a vertical LinearLayout.
 * initView concatenates the message's content segments in list order into one buffer; type 1 is
 * plain, type 2 is green and types 3 to 6 are blue, while any other type adds nothing. Each
 * colored segment's offsets are recorded in colorTextList as a ColorTextInfo and then applied as
 * foreground spans, and the view's tag ends up as the content type of the last colored segment.
 */
package cn.com.telvotix.bargain;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.beans.BargainOrderChatRoomBean;
import cn.com.telvotix.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个文本消息展示
 * @ClassName: BargainOrderChatRoomTextViewTwo
 * @Description: 用于多彩色文本展示
 */
public class BargainOrderChatRoomTextViewTwo extends LinearLayout {

	private Context context = null;
	// 存储带有颜色的文本信息
	private List<ColorTextInfo> colorTextList = null;

	/**
	 * 构造方法
	 * @param context
	 * @param messageBean
	 */
	public BargainOrderChatRoomTextViewTwo(Context context, BargainOrderChatRoomBean.MessageBean messageBean) {
		super(context);
		this.context = context;
		// Created before initView, which appends to it.
		colorTextList = new ArrayList<ColorTextInfo>();
		initView(messageBean);
		// Orientation is only read at layout time, so setting it after the child is added still
		// takes effect.
		setOrientation(VERTICAL);
	}

	/**
	 * 初始化View的方法
	 * @param messageBean 消息实体类
	 */
	private void initView(BargainOrderChatRoomBean.MessageBean messageBean) {
		// Screen density used by Util.dipTopx to turn the dp paddings and margins below into
		// pixels.
		float density = context.getResources().getDisplayMetrics().density;
		TextView tvTemp = new TextView(context);
		tvTemp.setTextColor(context.getResources().getColor(R.color.gray_color2));
		tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvTemp.setLineSpacing(0, 1.1f);
		int paddingTopBottom = Util.dipTopx(10f, density);
		int paddingLeftRight = Util.dipTopx(14f, density);
		tvTemp.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
		tvTemp.setBackgroundResource(R.color.gray_color8);
		// Must be non-null; an empty list leaves the text empty.
		List<BargainOrderChatRoomBean.MessageContentBean> messageContent = messageBean.getContent();
		StringBuffer str = new StringBuffer();
		for (BargainOrderChatRoomBean.MessageContentBean messageContentBean : messageContent) {
			String tempStr;
			switch (messageContentBean.getContent_type()) {
			case 1: // 普通文本
				str.append(messageContentBean.getContent());
				break;
			case 3: // 蓝色文本
			case 4:
			case 5:
			case 6:
				tempStr = messageContentBean.getContent();
				// Offsets are taken before appending: after "abc", a 5-character segment is
				// recorded as start 3, end 8.
				colorTextList.add(new ColorTextInfo(str.length(), (str.length() + tempStr.length()), context.getResources().getColor(R.color.blue_color)));
				str.append(tempStr);
				// Overwritten by each colored segment, so only the last one's type remains as the
				// tag.
				setTag(messageContentBean.getContent_type());
				break;
			case 2: // 绿色文本
				tempStr = messageContentBean.getContent();
				colorTextList.add(new ColorTextInfo(str.length(), (str.length() + tempStr.length()), context.getResources().getColor(R.color.green_color)));
				str.append(tempStr);
				setTag(messageContentBean.getContent_type());
				break;
			}
		}
		// With no colored segment the buffer is set directly and no spans are built.
		if (colorTextList == null || colorTextList.isEmpty()) {
			tvTemp.setText(str);
		} else {
			// 设置显示不同色彩的文本内容
			SpannableString spannableString = new SpannableString(str);
			for (ColorTextInfo colorTextInfo : colorTextList) {
				spannableString.setSpan(new ForegroundColorSpan(colorTextInfo.getColor()), colorTextInfo.getStart(), colorTextInfo.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tvTemp.setText(spannableString);
		}
		
		// Inside a LinearLayout subclass these are LinearLayout.LayoutParams, so gravity centers
		// the text horizontally.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = Util.dipTopx(16f, density);
		params.rightMargin = Util.dipTopx(16f, density);
		params.topMargin = Util.dipTopx(12f, density);
		params.bottomMargin = Util.dipTopx(8f, density);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		addView(tvTemp, params);
	}

	/**
	 * 颜色文本辅助类
	 * @ClassName: ColorTextInfo
	 * @Description: 存储颜色文本信息
	 */
	public static class ColorTextInfo {
		private int start;
		private int end;
		private int color;
		private ClickableSpan click;

		/**
		 * 普通彩色文本构造方法
		 * @param start 开始下标
		 * @param end 结束下标
		 * @param color 颜色
		 */
		public ColorTextInfo(int start, int end, int color) {
			this.start = start;
			this.end = end;
			this.color = color;
		}

		/**
		 * 可单击彩色文本构造方法
		 * @param start 开始下标
		 * @param end 结束下标
		 * @param color 颜色
		 * @param click 单击事件
		 */
		public ColorTextInfo(int start, int end, int color, ClickableSpan click) {
			this.start = start;
			this.end = end;
			this.color = color;
			this.click = click;
		}

		public int getStart() {
			return start;
		}

		public int getEnd() {
			return end;
		}

		public int getColor() {
			return color;
		}

		public ClickableSpan getClick() {
			return click;
		}
	}

}
