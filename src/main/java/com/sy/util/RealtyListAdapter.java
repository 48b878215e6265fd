/*
 * Binds a list of CompanyBean items to rows showing the name, the job count and a logo that
 * FinalBitmap loads from Config.RECRUIT_HOST plus the bean's logo path. The list passed to the
 * constructor is changed in place by addNewsItem, removeItem and removeAll, while setData swaps in
 * another list. None of these methods calls notifyDataSetChanged, so the caller must trigger the
 * refresh.
 */
package com.sy.util;

import com.sy.config.Config;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.bean.CompanyBean;
import com.sy.gznewszhaopin.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RealtyListAdapter extends CompanyAdapter {

	private List<CompanyBean> cbList;

	private Context context;

	private FinalBitmap fb;

	public RealtyListAdapter(Context context, List<CompanyBean> cbList,
			FinalBitmap fb) {
		super(context, cbList);
		this.context = context;
		this.cbList = cbList;
		this.fb = fb;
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

	class ViewHolder {
		public TextView name = null;
		public TextView jobNum = null;
		public ImageView image = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built and its three views are looked up again on every call, whether
		// or not convertView was recycled.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The row is inflated with a null parent, so a new view is only made when no recycled
			// row is offered.
			convertView = inflater.inflate(R.layout.realtyitem, null);
		}

		CompanyBean cb = cbList.get(position);

		holder.name = (TextView) convertView.findViewById(R.id.realtyitemName);
		holder.jobNum = (TextView) convertView
				.findViewById(R.id.realtyitemJobNum);
		holder.image = (ImageView) convertView.findViewById(R.id.realtyitemIcon);
		convertView.setTag(holder);

		holder.name.setText(cb.name);
		holder.jobNum.setText("职位数量: " + cb.jobNum);

		// The same realty_mo drawable shows while loading and on failure. An empty logo path
		// leaves only the host as the URL.
		fb.display(holder.image, Config.RECRUIT_HOST + cb.logo,
				R.drawable.realty_mo, R.drawable.realty_mo);

		// The selector background is set again on every row, new or recycled.
		convertView.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.list_rect_selector));
		return convertView;
	}

	@Override
	public void addNewsItem(CompanyBean cb) {
		cbList.add(cb);
	}

	@Override
	public void removeItem(int item) {
		// The int argument removes by index, not by value, and an index outside the list throws.
		cbList.remove(item);
	}

	@Override
	public void removeAll() {
		cbList.clear();
	}

	@Override
	public void setData(List<CompanyBean> data) {
		// Only the reference changes, so later add and remove calls act on the new list and leave
		// the old one alone.
		cbList = data;
	}

	@Override
	public List<CompanyBean> getList() {
		return cbList;
	}
}
