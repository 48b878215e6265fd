/*
 * Base adapter that holds a CompanyBean list and offers add, remove, clear and replace operations
 * on it. Its adapter methods return empty values, and CompanyListAdapter overrides them to show
 * real rows.
 */
package com.sy.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sy.bean.CompanyBean;

import java.util.List;

public class CompanyAdapter extends BaseAdapter{
	private  List<CompanyBean> cbList;//数据源
	public CompanyAdapter(Context context, List<CompanyBean> cbList){
		this.cbList =cbList;
	}
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	/**
	 * Changes the list object passed in, so the caller's list changes too. Nothing here tells the
	 * view to refresh.
	 */
	public void addNewsItem(CompanyBean cb) {
		cbList.add(cb);
	}
	

	public void removeItem(int item) {
		cbList.remove(item);
	}

	public void removeAll() {
		cbList.clear();
	}
	
	/**
	 * Swaps the reference without copying, so later edits go to the new list.
	 */
	public void setData(List<CompanyBean> cbList) {
		this.cbList = cbList;
	}
	
	public List<CompanyBean> getList(){
		return this.cbList;
	}

}
