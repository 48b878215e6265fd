/*
 * Backs a list view with a list of JobBean, binding each job's name, start time, company name and
 * salary into a job_positon_list_item row. The list passed in is held by reference, so edits
 * through addNewsItem, removeItem, removeAll or setData, or by the caller, change what the adapter
 * shows. None of these methods call notifyDataSetChanged, so the caller must call it for the view
 * to refresh.
 */
package com.sy.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.bean.JobBean;
import com.sy.gznewszhaopin.R;

import java.util.List;

public class JobListAdapter extends BaseAdapter {

	private Context context;

	List<JobBean> jobList;

	public JobListAdapter(Context context, List<JobBean> jobList) {
		this.context = context;
		this.jobList = jobList;
	}

	@Override
	public int getCount() {
		return jobList.size();
	}

	@Override
	public Object getItem(int position) {
		return jobList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A row is inflated only when no recycled view is given; every field is set again below,
		// so a recycled row keeps no stale text.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.job_positon_list_item, null);
		}

		JobBean jb = jobList.get(position);

		TextView position_name = (TextView) convertView
				.findViewById(R.id.position_name);
		position_name.setText(jb.name);
		
		TextView update_time = (TextView) convertView.findViewById(R.id.update_time);
		update_time.setText("日期：" + jb.startTime);
		
		TextView company_name = (TextView) convertView.findViewById(R.id.company_name);
		company_name.setText(jb.companyName);
		
		TextView salary = (TextView) convertView.findViewById(R.id.salary);
		salary.setText("待遇：" + jb.salary);
		
		// The selector background is set again on each bind, for recycled rows as well as new
		// ones.
		convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_rect_selector));
		return convertView;
	}

	public void addNewsItem(JobBean job) {
		jobList.add(job);
	}

	/**
	 * Calls List.remove(int), so this removes by index, not by value.
	 */
	public void removeItem(int item) {
		jobList.remove(item);
	}

	public void removeAll() {
		jobList.clear();
	}

	public void setData(List<JobBean> jobList) {
		this.jobList = jobList;
	}
	
	public List<JobBean> getList(){
		return jobList;
	}

}
