/*
 * Backs a chat list in which getView reads the message at a position and builds a fresh
 * FrameLayout subclass chosen by the message's type code. Each of those views inflates its own
 * layout and fills it from the message. Types 3, 4 and 5 also get a gray flag, which depends on
 * where the row sits relative to myLastProgramme; the caller sets that index through
 * setMyLastProgramme. The list given to the constructor is kept by reference, so the count and
 * items follow whatever that list holds when the list view asks.
 */
package cn.com.telvotix.bargain;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.beans.BargainOrderChatRoomBean;
import cn.com.telvotix.util.AsyncImageLoader;

import java.util.List;

public class BargainOrderChatRoomAdapter extends BaseAdapter{
		
	private boolean isMoreRun = false;
			
	private boolean isOutMessage = true;
	
	private Context context = null;
	
	private List<BargainOrderChatRoomBean.MessageBean> data = null;
	
	private LayoutInflater inflater = null;
	
	/**
	 * Rows with a position below this index draw gray for types 3 to 5. Starting at -1 means no
	 * position is below it, so nothing is gray until it is set.
	 */
	private int myLastProgramme = -1;
	
	public BargainOrderChatRoomAdapter(Context c, List<BargainOrderChatRoomBean.MessageBean> messages) {
		context = c;
		data = messages;
		inflater = LayoutInflater.from(c);
	}

	/**
	 * Setting the index does not refresh any row by itself; rows already built keep their look
	 * until getView runs for them again.
	 */
	public void setMyLastProgramme(int position) {
		myLastProgramme = position;
		Log.e("","setMyLastProgramme" + position);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id follows the slot, not the message in it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BargainOrderChatRoomBean.MessageBean item = data.get(position);
		// Every handled type gets a newly built view on each call; the incoming convertView is
		// replaced, not reused.
		switch (item.getType()) {
		case 1:
			convertView = new BargainOrderChatRoomTextViewOne(context, item);
			break;
		case 2:
			convertView = new BargainOrderChatRoomTextViewTwo(context, item);
			break;
		case 3:
			// Gray only when the position is strictly below myLastProgramme: with myLastProgramme
			// at 3, rows 0 to 2 get true and rows 3 onward get false.
			convertView = new BargainOrderChatRoomTextViewThree(context, item,position>=myLastProgramme?false:true);
			break;
		case 4:
			convertView = new BargainOrderChatRoomTextViewFour(context, item,position>=myLastProgramme?false:true);
			break;
		case 5:
			convertView = new BargainOrderChatRoomTextViewFive(context, item, position>=myLastProgramme?false:true);
			break;
		case 7:
			convertView = new BargainOrderChatRoomTextViewSeven(context, item);
			break;
		case 8:
			convertView = new BargainOrderChatRoomTextViewEight(context, item);
			break;
		case 9:
			convertView = new BargainOrderChatRoomTextViewNine(context, item);
			break;
		// Codes 6, 0 and any other unlisted value land here and return whatever convertView the
		// list passed in, which may be null or a view built for another type.
		default:
			break;
		}
		
		return convertView;
	}
	
	private void loadImage(String imageUrl,final ImageView imageView) {
		GlobalVariable applicationContext = (GlobalVariable) context.getApplicationContext();
		applicationContext.getAsyncImageLoader().loadDrawable(imageUrl,  
	            getClass().getName(), new AsyncImageLoader.ImageCallback() {  
	                  
	                @Override  
	                public void imageLoaded(Drawable imageDrawable) {  
	                    imageView.setVisibility(View.VISIBLE);
	                    imageView.setImageDrawable(imageDrawable);  
	                }  
	            });
	}
	
	private static class InViewHolder {
		ImageView avatarView = null;
		TextView timeView = null;
		TextView noteView = null;
	}
	
	private static class OutViewHolder {
		ImageView avatarView = null;
		TextView timeView = null;
		TextView noteView = null;
		TextView errorView = null;
	}

}
