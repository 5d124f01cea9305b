/*
 * Feeds related-discussion beans to a ListView. setData swaps in the list and getCount reads it.
 * Each getView call inflates a new row and fills it with the title, nickname, creation time and
 * reply count.
 */
package cn.com.telvotix.choosecar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.telvotix.R;
import cn.com.telvotix.beans.RelatedDiscussionBaseBean;

import java.util.ArrayList;

/**
 * 相关讨论列表。getData() stays null until the first setData, which the activity checks to attach
 * the adapter once.
 */
public class RelatedDiscussionAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<RelatedDiscussionBaseBean.RelatedDiscussionBean> data;

	public RelatedDiscussionAdapter(Context context) {
		this.context = context;
	}

	public ArrayList<RelatedDiscussionBaseBean.RelatedDiscussionBean> getData() {
		return data;
	}

	public void setData(ArrayList<RelatedDiscussionBaseBean.RelatedDiscussionBean> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list can be attached before setData is called.
		// ListView only asks getItem and getView for positions below this count.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelatedDiscussionBaseBean.RelatedDiscussionBean bean = data.get(position);
		// convertView is ignored, so every call inflates a new row with a null root.
		View view = LayoutInflater.from(context).inflate(R.layout.related_discussion_item, null);
		((TextView) view.findViewById(R.id.title)).setText(bean.getTitle());
		((TextView) view.findViewById(R.id.nickname)).setText(bean.getNickname());
		((TextView) view.findViewById(R.id.created_at)).setText(bean.getCreated_at());
		((TextView) view.findViewById(R.id.reply_cnt)).setText(bean.getReply_cnt() + "回复");
		return view;
	}

}
