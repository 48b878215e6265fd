/*
 * Adapts a list of GoodBean to shop_item rows. It reads the caller's list on every call, so
 * changes to that list appear after notifyDataSetChanged.
 */
package com.sy.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.bean.GoodBean;
import com.sy.gznewszhaopin.R;

import java.util.List;

/**
 * 积分商城的商品列表: one row a good, its name and the points it costs.
 */
public class GoodsAdapter extends BaseAdapter {

	private Context context;
	private List<GoodBean> goods;

	public GoodsAdapter(Context context, List<GoodBean> goods) {
		this.context = context;
		this.goods = goods;
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids do not stay fixed when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row already holds its views, so only new rows are inflated; both texts
			// are rewritten on every bind so a reused row shows no old data.
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.shop_item_name);
		name.setText(goods.get(position).getName());
		TextView score = (TextView) convertView.findViewById(R.id.shop_item_score);
		score.setText(goods.get(position).getScore() + "积分");
		return convertView;
	}
}
