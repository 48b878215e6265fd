/*
 * Lets the user pick up to five cities from a fixed list of seven and returns the choice. Cities
 * passed in the "chind" extra start out selected, except "不限". CityAdapter keeps each row's
 * checked state in a SparseBooleanArray, while selAdapter receives the chosen names through
 * addItem and removeItem and hands them back through getList. On confirm, the names are joined
 * with commas, or "不限" is used when none are chosen. The result is returned under "cityname" with
 * result code 104 and is also written to Config.Search_City when the "type" extra is 1.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.config.Config;
import com.sy.gznewszhaopin.R;
import com.sy.util.SeclAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends Activity{
	private ImageView back;
	private ListView hot_city;
	private CityAdapter adapter;
	private List<String>hotCitys;
	private SeclAdapter selAdapter;
	private ArrayList<String> chind;
	private Button sure;
	/**
	 * Read from the "type" extra; only value 1 also updates Config.Search_City.
	 */
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city);
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sure=(Button) findViewById(R.id.industry_sure_Btn);
		sure.setOnClickListener(new View.OnClickListener() {//确定键的点击事件
			@Override
			public void onClick(View v) {
				if(selAdapter.getList().size()!=0){
					Intent result=new Intent();
					// Joins with a comma between items and none after the last. For example, 广州市
					// and 深圳市 become "广州市,深圳市".
					StringBuffer sb=new StringBuffer();
					for(int i=0;i<selAdapter.getList().size();i++){
						if(i==selAdapter.getList().size()-1){
							sb.append(selAdapter.getList().get(i));
						}else{
							sb.append(selAdapter.getList().get(i));
							sb.append(",");
						}
					}
					result.putExtra("cityname", sb.toString());
					switch (type) {
					case 1:
						Config.Search_City = sb.toString();
						break;
					default:
						break;
					}
					// Both branches return code 104, so the caller always receives a "cityname"
					// extra.
					setResult(104, result);
					finish();
				}else{
					Intent result=new Intent();
					result.putExtra("cityname", "不限");
					switch (type) {
					case 1:
						Config.Search_City = "不限";
						break;
					default:
						break;
					}
					setResult(104, result);
					finish();
				}
			}
		});
		hotCitys=new ArrayList<String>();
		hotCitys.add("广州市");
		hotCitys.add("深圳市");
		hotCitys.add("东莞市");
		hotCitys.add("珠海市");
		hotCitys.add("惠州市");
		hotCitys.add("中山市");
		hotCitys.add("佛山市");
		selAdapter= new SeclAdapter(this);
		Intent i=getIntent();
		// The intent must carry extras. chind may be absent, in which case nothing is preselected.
		chind=i.getExtras().getStringArrayList("chind");
		type=i.getExtras().getInt("type");
		if(chind!=null){
			for(int y=0;y<chind.size();y++){
				// "不限" is skipped so it never counts toward the five-city limit or appears in the
				// joined result.
				if(!chind.get(y).equals("不限")){
					selAdapter.addItem(chind.get(y));
				}
			}
		}
		adapter=new CityAdapter(this,hotCitys);
		hot_city=(ListView) findViewById(R.id.hot_city);
		hot_city.setAdapter(adapter);
		hot_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// At five selections, tapping an unselected city is refused. A city that is
				// already selected can still be unchecked, because isin finds it in the list.
				if(selAdapter.getList().size()>=5&&!isin(hotCitys.get(position),selAdapter.getList())){
					Toast.makeText(CityActivity.this, "最多选择五项", Toast.LENGTH_SHORT).show();
				}else{
					// The holder comes from the tag set in getView, so it points at this row's
					// checkbox.
					ViewHolder holder=(ViewHolder) view.getTag();
					holder.cb.toggle();
					// Recorded by position so getView redraws the row, including a recycled one,
					// with the right checked state.
					adapter.isSelected.put(position, holder.cb.isChecked());
					adapter.notifyDataSetChanged();
					if(holder.cb.isChecked()){
						selAdapter.addItem(hotCitys.get(position));
					}else{
						selAdapter.removeItem(hotCitys.get(position));
					}
				}
			}
		});
	}
	/**
	 * Linear search using equals; it returns on the first match.
	 */
	private boolean isin(String item,List<String> list){
		boolean b=false;
		for(String str:list){
			if(item.equals(str)){
				b=true;
				break;
			}
		}
		return b;
	}
	class CityAdapter extends BaseAdapter{
		public SparseBooleanArray isSelected;
		private Context context;
		private List<String> cities;
		private LayoutInflater mInflater;
		public CityAdapter(Context context,List<String> cities) {
			super();
			this.context=context;
			this.cities = cities;
			this.mInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			init();
			
		}
		/**
		 * For each city, the inner loop over chind stops at the first match with true, and writes
		 * false for each non-match before it. When chind is null or empty, nothing is stored, and
		 * SparseBooleanArray.get then returns false. Example: chind ["深圳市"] marks 深圳市 true and 广州市
		 * false.
		 */
		public void init() {  
	        isSelected = new SparseBooleanArray();  
	        for (int i=0;i<cities.size();i++) {
	        	for(int x=0;chind!=null&&x<chind.size();x++){
		        	if(chind.get(x).equals(cities.get(i))){
		        		isSelected.put(i, true);
		        		break;
		        	}else{
		        		isSelected.put(i, false);
		        	}
	        	}
	        }  
	    } 
		@Override
		public int getCount() {
			return cities.size();
		}
		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is built on every call, and the views are looked up again even on a
			// recycled convertView; re-tagging keeps the click handler's holder current.
			ViewHolder holder=new ViewHolder();
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.vote_item, null);
			}
			holder.voteName=(TextView) convertView.findViewById(R.id.voteName);
			holder.voteName.setText(""+cities.get(position));
			holder.cb=(CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
			// Positions with no stored entry read as false, so those rows show unchecked.
			holder.cb.setChecked(isSelected.get(position));
			// Uses the drawable-getting calls that take no theme argument.
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_rect_selector));
			return convertView;
		}
	}
	class ViewHolder{
		public TextView voteName=null;
		public CheckBox cb=null;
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(hotCitys!=null){
			hotCitys=null;
		}
	}
}
