/*
 * Lets the user pick up to five positions from a grouped checklist and returns the chosen names to
 * the caller. Names already chosen arrive in the "chposition" extra. They seed both the checked
 * states in PositionAdapter and the picks in SeclAdapter, which appear in a panel inflated from a
 * ViewStub. Each row click toggles that row's checkbox and adds or removes its name in
 * SeclAdapter. The confirm button returns that list with result code 70, putting in "所有职位" when
 * nothing is picked, and for type 1 also stores it in Config.Search_Position.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bean.IndustryItemBean;
import com.sy.config.Config;
import com.sy.gznewszhaopin.R;
import com.sy.util.Data;
import com.sy.util.SeclAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class SelectPositionActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Every position loaded from Data; a row position indexes both this vector and the adapter's
	 * isSelected.
	 */
	private Vector<IndustryItemBean> items;
	private ListView listView;
	private PositionAdapter adapter;
	private Button sure;
	private View selectView;
	/**
	 * Names passed in as already chosen; PositionAdapter's init reads it, so it must be set before
	 * the adapter is built.
	 */
	private ArrayList<String> chind;
	private SeclAdapter selAdapter;
	/**
	 * The "type" extra; onClick acts only on 1.
	 */
	private int type;
	private Data data;
	private ImageView back;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.selectposition);
		context = this;
		data = new Data(this);
		items = data.getAllItem();
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sure = (Button) findViewById(R.id.position_sure_Btn);
		sure.setOnClickListener(this);
		selAdapter = new SeclAdapter(this);
		Intent i = getIntent();
		chind = i.getExtras().getStringArrayList("chposition");
		type = i.getExtras().getInt("type");
		if (chind != null) {
			for (int y = 0; y < chind.size(); y++) {
				// The catch-all entry is skipped, so returning with no real choice starts with no
				// picks.
				if (!chind.get(y).equals("所有职位"))
					selAdapter.addItem(chind.get(y));
			}
			// The picks panel is inflated only when there is at least one name to show.
			if (selAdapter.getList().size() > 0) {
				showSelect();
			}
		}
		listView = (ListView) findViewById(R.id.listView);
		adapter = new PositionAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The five-pick limit blocks only new names; clicking a row that is already picked
				// still toggles it off.
				if (selAdapter.getList().size() >= 5
						&& !isin(items.get(arg2).getName(),
								selAdapter.getList())) {
					Toast.makeText(context, "最多选择五项", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Toggles the box through the row's ViewHolder and copies the new state into
					// isSelected, which getView reads when rows are redrawn.
					ViewHolder holder = (ViewHolder) arg1.getTag();
					holder.cb.toggle();
					adapter.isSelected.put(arg2, holder.cb.isChecked());
					if (holder.cb.isChecked()) {
						selAdapter.addItem(items.get(arg2).getName());
						showSelect();
					} else {
						selAdapter.removeItem(items.get(arg2).getName());
						if (selAdapter.getList().size() == 0) {
							dismissSelect();
						}
					}
				}
			}
		});
		// Fills the adapter only after setup; its constructor records checked states but adds no
		// rows.
		addAdapterItem(items);
	}

	/**
	 * 显示较选框
	 */
	private void showSelect() {
		// The stub is inflated only once; later calls just make the inflated panel visible again.
		if (selectView != null) {
			selectView.setVisibility(View.VISIBLE);
		} else {
			ViewStub stub = (ViewStub) findViewById(R.id.select);
			selectView = stub.inflate();
			LinearLayout choseIndustryLayout = (LinearLayout) selectView
					.findViewById(R.id.choseIndustryLayout);
			choseIndustryLayout.setVisibility(View.VISIBLE);
			ListView selListView = (ListView) selectView
					.findViewById(R.id.seclListView);
			selListView.setAdapter(selAdapter);
			selListView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 隐藏较选框
	 */
	private void dismissSelect() {
		if (selectView != null) {
			selectView.setVisibility(View.GONE);
		}
	}

	/**
	 * Exact-match linear search; returns false for an empty list.
	 */
	private boolean isin(String item, List<String> list) {
		boolean found = false;
		for (String name : list) {
			if (item.equals(name)) {
				found = true;
				break;
			}
		}
		return found;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	class ViewHolder {
		public TextView listCentent;
		public CheckBox cb;
		public TextView sortTitle;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.position_sure_Btn) {
			// With no picks, the catch-all label becomes the only entry of the returned list.
			if (selAdapter.getList().size() == 0) {
				selAdapter.addItem("所有职位");
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putStringArrayList("position", selAdapter.getList());
				switch (type) {
				case 1:
					Config.Search_Position = selAdapter.getList();
					break;

				}
				i.putExtras(b);
				setResult(70, i);
				finish();
			} else {
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putStringArrayList("position", selAdapter.getList());
				switch (type) {
				case 1:
					Config.Search_Position = selAdapter.getList();
					break;
				}
				i.putExtras(b);
				setResult(70, i);
				finish();
			}
		}

	}

	/**
	 * 添加数据到adapter，每组第一项标记为分组标题
	 * 
	 * @param data
	 *            IndustryItemBean列表
	 */
	private void addAdapterItem(Vector<IndustryItemBean> data) {
		// Items sharing an id form one group, and the first item seen with each id is marked as
		// the group title. For ids 3, 3, 5, the first and third items get titles.
		Vector<IndustryItemBean> classItem = new Vector<IndustryItemBean>();// 构造分组的数据list
		Set<Integer> set = new HashSet<Integer>();
		classItem.removeAllElements();// 清空vector
		// Clearing first makes each call rebuild the rows instead of adding to them.
		adapter.removeAll();
		if (data == null || data.size() <= 0) {
			return;
		}
		IndustryItemBean classItemTemp = null;

		for (int i = 0; i < data.size(); i++) {
			classItemTemp = data.get(i);
			if (set.contains(classItemTemp.getId())) {
				classItem.add(classItemTemp);
				continue;
			} else {// 该组的第一项
				// The flag is set on the bean held in items itself, so it stays on that object.
				classItemTemp.setSortTitle(true);
				set.add(classItemTemp.getId());
				classItem.add(classItemTemp);
				continue;
			}
		}

		for (IndustryItemBean item : classItem) {
			adapter.addItem(item);
		}
	}

	/**
	 * 适配器
	 */
	private class PositionAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private Vector<IndustryItemBean> all;
		private Vector<IndustryItemBean> itemList;
		/**
		 * Checked state by row position, seeded by init and updated by the row click handler.
		 */
		public SparseBooleanArray isSelected = new SparseBooleanArray();

		public PositionAdapter(Context context,
				Vector<IndustryItemBean> itemList) {
			super();
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			all = new Vector<IndustryItemBean>();
			this.itemList = itemList;
			init();
		}

		public void init() {
			// A name match in chind marks the row checked; otherwise the last inner pass writes
			// false. With an empty chind nothing is written, and get returns false.
			for (int i = 0; i < itemList.size(); i++) {
				for (int x = 0; x < chind.size(); x++) {
					if (chind.get(x).equals(itemList.get(i).getName())) {
						isSelected.put(i, true);
						break;
					}
					isSelected.put(i, false);
				}
			}
		}

		public void addItem(IndustryItemBean item) {
			all.add(item);
			notifyDataSetChanged();
		}

		/**
		 * 删除整个项
		 */

		public void removeAll() {
			all.removeAllElements();
			all.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return all.size();
		}

		@Override
		public Object getItem(int position) {

			return all.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a holder is made once per inflated view and read back from its
			// tag afterwards.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_composer, null);
				viewHolder = new ViewHolder();
				viewHolder.sortTitle = (TextView) convertView
						.findViewById(R.id.header);
				viewHolder.listCentent = (TextView) convertView
						.findViewById(R.id.voteName);
				viewHolder.cb = (CheckBox) convertView.findViewById(R.id.check);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			IndustryItemBean ii = all.get(position);
			viewHolder.listCentent.setText(ii.getName() + "");
			// The check state comes from isSelected rather than the recycled view, so a reused row
			// never keeps the previous item's state.
			viewHolder.cb.setChecked(isSelected.get(position));
			if (ii != null) {
				// Only a group's first item shows the header, with that item's title as its text.
				if (ii.isSortTitle()) {
					viewHolder.sortTitle.setVisibility(View.VISIBLE);
					viewHolder.sortTitle.setText(ii.getTitle());
				} else {
					viewHolder.sortTitle.setVisibility(View.GONE);
				}
			}
			convertView.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.list_rect_selector));
			return convertView;
		}

	}
}
