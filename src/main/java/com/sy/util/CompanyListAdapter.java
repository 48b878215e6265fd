/*
 * Shows a list of CompanyBean rows, each inflated from company_list_item, with the name, job
 * count, enterprise type and industry. It keeps its own list reference, first the same list passed
 * to the base class. Every list method is overridden to use that reference, so setData here
 * changes only this class's field and leaves the base field as it was.
 */
package com.sy.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.bean.CompanyBean;
import com.sy.gznewszhaopin.R;

import java.util.List;

public class CompanyListAdapter extends CompanyAdapter{
	private  List<CompanyBean> cbList;//数据源
	private Context context;
	
	public CompanyListAdapter(Context context, List<CompanyBean> cbList){
		super(context,cbList);
		this.context = context;
		this.cbList =cbList;
	}
	@Override
	public int getCount() {
		return cbList.size();
	}

	@Override
	public Object getItem(int position) {
		return cbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A row handed back by the list is reused. Inflating only when convertView is null avoids
		// building a new view for each row shown.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.company_list_item, null);
		}
		CompanyBean cb = cbList.get(position);
		TextView  name = (TextView) view.findViewById(R.id.companyName);
		TextView jobNum = (TextView) view.findViewById(R.id.zhaopinNumber);
		TextView  na = (TextView) view.findViewById(R.id.company_na );
		TextView  in = (TextView) view.findViewById(R.id.company_in);
		ImageView head = (ImageView) view.findViewById(R.id.companyIcon);
		ImageView hot = (ImageView) view.findViewById(R.id.hot);
		// Both branches set visibility explicitly because a reused row may still show the state of
		// an earlier company. isQuarters holds the server's headQuarters value, and only "0" shows
		// the icon.
		if (cb.isQuarters.equals("0")) {
			head.setVisibility(View.VISIBLE);
		}
		else{
			head.setVisibility(View.GONE);
		}
		// The hot mark appears when weights starts with the digit 2. For example, "25" shows it,
		// while "15" or an empty string hides it.
		if (cb.weights!=null&&!cb.weights.equals("")) {
			if (cb.weights.substring(0, 1).equals("2")) {
				hot.setVisibility(View.VISIBLE);
			}
			else{
				hot.setVisibility(View.GONE);
			}
		}
		else{
			hot.setVisibility(View.GONE);
		}
		name.setText(cb.name);
		jobNum.setText("职位数量: "+cb.jobNum);
		na.setText("性质: "+cb.enterpriseType);
		in.setText("行业: "+cb.industryType);
		// The selector background is set again on every bind, whether the row is new or reused.
		view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_rect_selector ));	
		return view;
	}
	@Override
	public void addNewsItem(CompanyBean cb) {
		cbList.add(cb);
	}
	

	@Override
	public void removeItem(int item) {
		cbList.remove(item);
	}

	@Override
	public void removeAll() {
		cbList.clear();
	}
	
	@Override
	public void setData(List<CompanyBean> cbList) {
		this.cbList = cbList;
	}
	
	@Override
	public List<CompanyBean> getList(){
		return this.cbList;
	}

}
