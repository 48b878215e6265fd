/*
 * Adapts a list of exchange records to rows of the exrecord_item layout, showing each record's
 * name, time, score and status.
 */
package com.sy.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.bean.ExChangeRecordBean;
import com.sy.gznewszhaopin.R;

import java.util.List;

public class ExRecordsAdapter extends BaseAdapter {

	
	private Context context;
	/**
	 * Stored by reference, not copied, so addNewsItem and the constructor's caller share this one
	 * list.
	 */
	private List<ExChangeRecordBean> records;
	public ExRecordsAdapter(Context context, List<ExChangeRecordBean> records) {
		super();
		this.context = context;
		this.records = records;
	}
	


	@Override
	public int getCount() {
		
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Ids are positions, so a record's id changes when records before it are added or removed.
		return position;
	}
	/**
	 * Only appends to the list. An attached view shows the new row once notifyDataSetChanged is
	 * called.
	 */
	public void addNewsItem(ExChangeRecordBean rb){
		records.add(rb);
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			// With a null parent, the layout params of the item's root are not applied.
			convertView=((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate( R.layout.exrecord_item, null);
		}
		
		// Views are looked up on every call, and this includes a recycled convertView, whose four
		// texts are all overwritten below.
		TextView record_name=(TextView)convertView.findViewById(R.id.record_name);
		record_name.setText(records.get(position).getName());
		
		TextView record_time=(TextView)convertView.findViewById(R.id.record_time);
		record_time.setText(records.get(position).getTime());
		
		TextView record_score=(TextView)convertView.findViewById(R.id.record_score);
		record_score.setText(records.get(position).getScore()+"积分");
		
		
		TextView record_num=(TextView)convertView.findViewById(R.id.record_num);
		
		record_num.setText(records.get(position).getStatus());
		
		
		return convertView;
	}

}
