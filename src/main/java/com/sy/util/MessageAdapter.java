/*
 * Adapts a MessageBean list to message_item rows showing title and time. addNewsItem appends to
 * the same list that getList returns. The view updates only after the caller calls
 * notifyDataSetChanged.
 */
package com.sy.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.bean.MessageBean;
import com.sy.gznewszhaopin.R;

import java.util.List;

/**
 * Rows of messages: title and time. As in JobListAdapter, callers notify after adding.
 */
public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<MessageBean> list;

	public MessageAdapter(Context context, List<MessageBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the root layout params of message_item are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.message_item, null);
		}
		MessageBean mb = list.get(position);
		((TextView) convertView.findViewById(R.id.message_title)).setText(mb.title);
		((TextView) convertView.findViewById(R.id.message_time)).setText(mb.time);
		// Set on every bind, so recycled rows keep the press selector too.
		convertView.setBackgroundResource(R.drawable.list_rect_selector);
		return convertView;
	}

	public void addNewsItem(MessageBean mb) {
		// Appends to the caller's own list, so getCount sees the new size at once.
		list.add(mb);
	}

	public List<MessageBean> getList() {
		return list;
	}
}
