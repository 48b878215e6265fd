/*
 * Runs a job-search form: a keyword field plus industry, position, salary and city rows, whose
 * labels come from the shared selections in Config or from values that picker activities return
 * through onActivityResult. Pressing search builds a Bundle for SearchResultActivity and, in the
 * same pass, a "+"-joined history entry. saveSearch puts that entry at the front of list and
 * writes it into the five preference slots. At start a pool thread reads those slots into list and
 * then posts message 2, and the main thread then inflates the history panel. Tapping a history row
 * splits its entry back into fields.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.config.Config;
import com.sy.gznewszhaopin.R;
import com.sy.util.CustomListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements OnClickListener {
	private Context context;
	private EditText keyword;
	private Button searchBtn;
	private TextView jobIndustry, jobFunctions, jobSalary, jobAddress;
	private RelativeLayout industryType, functions, salaryLayout, workAddress;
	private View viewHistory; // 历史搜索选项
	private ImageView back; // 返回
	private SharedPreferences spn;
	/**
	 * History entries, newest first; SearchAdapter has no copy of its own and reads this list
	 * directly, so every change here must be followed by notifyDataSetChanged.
	 */
	private List<String> list;
	private CustomListView listView;
	private SearchAdapter adapter;
	/**
	 * Preference keys for the five history slots, in the list's order: sk[0] holds the newest.
	 */
	private String[] sk = { "searchone", "searchtwo", "searchthere", "searchfour", "searchfive" };
	private MyHandler handler;
	/**
	 * Industries last returned under result code 101; sent to the picker only when
	 * Config.Search_Industry is empty.
	 */
	private ArrayList<String> indList = new ArrayList<String>();
	/**
	 * Positions last returned under result code 70; sent to the picker only when
	 * Config.Search_Position is empty.
	 */
	private ArrayList<String> posiList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);

		context = this;
		// The handler must exist before init, because the pool task started there posts message 2
		// through it.
		handler = new MyHandler(this);
		init();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
			}
		});
		spn = Config.LOGINPrefere(this);
		list = new ArrayList<String>();

		// The slots are read off the main thread; only the call for item 4 posts message 2, so the
		// panel waits until all five reads are done.
		Config.threadPool.execute(new Runnable() {

			@Override
			public void run() {
				// 获取最近的五个搜索信息
				for (int i = 0; i < 5; i++) {
					getSearchKey(spn, i);
				}
			}
		});

		keyword = (EditText) findViewById(R.id.keyword);
		searchBtn = (Button) findViewById(R.id.sure_search_btn);
		searchBtn.setOnClickListener(this);

		jobIndustry = (TextView) findViewById(R.id.jobIndustry);
		// Joins the shared selection with commas, so ["A","B"] shows as "A,B"; an empty selection
		// shows the all-industries label instead.
		if (Config.Search_Industry.size() != 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < Config.Search_Industry.size(); i++) {
				if (i != Config.Search_Industry.size() - 1) {
					sb.append(Config.Search_Industry.get(i));
					sb.append(",");
				} else {
					sb.append(Config.Search_Industry.get(i));
				}
			}
			jobIndustry.setText(sb.toString());
		} else {
			jobIndustry.setText("所有行业");
		}
		jobFunctions = (TextView) findViewById(R.id.jobFunctions);
		if (Config.Search_Position.size() != 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < Config.Search_Position.size(); i++) {
				if (i != Config.Search_Position.size() - 1) {
					sb.append(Config.Search_Position.get(i));
					sb.append(",");
				} else {
					sb.append(Config.Search_Position.get(i));
				}
			}
			jobFunctions.setText(sb.toString());
		} else {
			jobFunctions.setText("所有职位");
		}
		jobSalary = (TextView) findViewById(R.id.jobSalary);
		// A null salary or city in Config falls back to the unlimited label, which is later sent
		// as a real value.
		if (Config.Search_Salary != null) {
			jobSalary.setText(Config.Search_Salary);
		} else {
			jobSalary.setText("不限");
		}
		jobAddress = (TextView) findViewById(R.id.jobAddress);
		if (Config.Search_City != null) {
			jobAddress.setText(Config.Search_City);
		} else {
			jobAddress.setText("不限");
		}

		industryType = (RelativeLayout) findViewById(R.id.industryType);
		industryType.setOnClickListener(this);
		functions = (RelativeLayout) findViewById(R.id.functions);
		functions.setOnClickListener(this);
		salaryLayout = (RelativeLayout) findViewById(R.id.salaryLayout);
		salaryLayout.setOnClickListener(this);
		workAddress = (RelativeLayout) findViewById(R.id.workAddress);
		workAddress.setOnClickListener(this);
	}

	/**
	 * Runs on the main thread. 2: the initial load finished.
	 */
	private void handleMsg(Message msg) {
		// Any other message code is ignored.
		switch (msg.what) {
		case 2:
			if (list.size() != 0) {
				showHistory();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sk != null) {
			sk = null;
		}
	}

	private void showHistory() {
		// A ViewStub can be inflated only once, so later calls just show the kept view; the
		// adapter and listeners are set up on the first call only.
		if (viewHistory != null) {
			viewHistory.setVisibility(View.VISIBLE);
		} else {
			ViewStub stub = (ViewStub) findViewById(R.id.search_history);
			viewHistory = stub.inflate();
			viewHistory.setVisibility(View.VISIBLE);
			TextView cleanSearch = (TextView) viewHistory.findViewById(R.id.cleanSearch);
			cleanSearch.setOnClickListener(this);
			listView = (CustomListView) viewHistory.findViewById(R.id.searchList);

			adapter = new SearchAdapter(context);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The entry fields are joined by "+", which is a regex metacharacter and so
					// must be escaped for split. Only the last four "+" split the fields, as the
					// keyword may itself hold "+" (e.g. "C++").
					String[] keyStrs = list.get(position).split("\\+(?=[^+]*(\\+[^+]*){0,3}$)");
					Intent i = new Intent(SearchActivity.this, SearchResultActivity.class);
					i.putExtras(lvBundle(keyStrs));
					startActivity(i);
				}

			});
		}
	}

	/**
	 * Index 0 is the keyword and indices 1 to 4 are industry, position, salary and city. For
	 * "java+IT+Dev+不限+广州" the bundle gets keyword "java" and city "广州". The emptiness checks look
	 * at the current labels on screen, not at the stored entry.
	 */
	private Bundle lvBundle(String[] keyStrs) {
		Bundle b = new Bundle();
		// The quoted-space marker is what searchBundle stores for an empty keyword, and it is
		// turned back into a null keyword here.
		if (keyStrs[0].equals("\" \"")) {
			b.putString("search_keyword", null);
		} else {
			b.putString("search_keyword", keyStrs[0]);
		}
		b.putString("search_type", "job");
		if (jobIndustry.getText().toString().equals("")) {
			b.putString("search_industry", "");
		} else {
			b.putString("search_industry", keyStrs[1]);
		}
		if (jobFunctions.getText().toString().equals("")) {
			b.putString("search_functions", "");
		} else {
			b.putString("search_functions", keyStrs[2]);
		}
		if (jobSalary.getText().toString().equals("")) {
			b.putString("search_salary", "");
		} else {
			b.putString("search_salary", keyStrs[3]);
		}
		if (jobAddress.getText().toString().equals("")) {
			b.putString("search_address", "");
		} else {
			b.putString("search_address", keyStrs[4]);
		}

		return b;
	}

	/**
	 * Only hides the panel; the inflated view is kept, so showHistory can show it again.
	 */
	private void dismissHistory() {
		if (viewHistory != null) {
			viewHistory.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.industryType:
			// All four pickers use request code 100 and type 1, so onActivityResult can tell their
			// replies apart only by result code.
			Intent il = new Intent(this, IndustryListActivity.class);
			Bundle b1 = new Bundle();
			if (Config.Search_Industry.size() != 0) {
				b1.putStringArrayList("chind", Config.Search_Industry);
			} else {
				b1.putStringArrayList("chind", indList);
			}
			b1.putInt("type", 1);
			il.putExtras(b1);
			startActivityForResult(il, 100);
			break;
		case R.id.functions:
			Intent s = new Intent(context, SelectPositionActivity.class);
			Bundle p = new Bundle();
			if (Config.Search_Position.size() != 0) {
				p.putStringArrayList("chposition", Config.Search_Position);
			} else {
				p.putStringArrayList("chposition", posiList);
			}
			p.putInt("type", 1);
			s.putExtras(p);
			startActivityForResult(s, 100);
			break;
		case R.id.salaryLayout:
			Intent ss = new Intent(SearchActivity.this, SalaryActivity.class);
			startActivityForResult(ss, 100);
			break;
		case R.id.workAddress:
			Intent i = new Intent(this, CityActivity.class);
			Bundle b = new Bundle();
			// The current city label is split on commas, so the default unlimited label goes to
			// the picker as a one-element list.
			String[] adds = jobAddress.getText().toString().split(",");
			ArrayList<String> l = new ArrayList<String>();
			for (int k = 0; k < adds.length; k++) {
				l.add(adds[k]);
			}
			b.putStringArrayList("chind", l);
			b.putInt("type", 1);
			i.putExtras(b);
			startActivityForResult(i, 100);
			break;
		case R.id.sure_search_btn:
			// 统计职位推荐页搜索点击事件
			MobclickAgent.onEvent(context, "POSITION_COMMEND_SEARCH_BAR");

			StringBuilder sb = new StringBuilder();

			// searchBundle fills sb as a side effect, so it has to run before saveSearch reads sb.
			Intent i3 = new Intent(SearchActivity.this, SearchResultActivity.class);
			i3.putExtras(searchBundle(sb));
			startActivity(i3);
			saveSearch(sb);

			break;
		case R.id.cleanSearch:
			// Writing null for a key removes it from SharedPreferences, so getString later returns
			// the null default and the slot is skipped on the next load. Each slot is committed on
			// its own.
			for (int i1 = 0; i1 < 5; i1++) {
				SharedPreferences.Editor editor = spn.edit();
				editor.putString(sk[i1], null);
				editor.commit();
			}
			dismissHistory();
			// The adapter's list is the activity's own list, so clearing it also empties what the
			// next saveSearch builds on.
			adapter.removeAll();
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	/**
	 * Fills the Bundle from the current form and appends the same values to sb joined by "+". For
	 * example, keyword "java" with labels "IT", "Dev", "不限" and "广州" gives "java+IT+Dev+不限+广州". An
	 * empty keyword is stored as the quoted-space marker, so the entry still has a first field.
	 */
	private Bundle searchBundle(StringBuilder sb) {
		Bundle b = new Bundle();
		b.putString("search_keyword", keyword.getText().toString());
		if (keyword.getText().length() != 0) {
			sb.append(keyword.getText().toString());
			sb.append("+");
		} else {
			sb.append("\" \"");
			sb.append("+");
		}
		b.putString("search_type", "job");
		if (jobIndustry.getText().toString().equals("")) {
			b.putString("search_industry", "");
		} else {
			b.putString("search_industry", jobIndustry.getText().toString());
			sb.append(jobIndustry.getText().toString());
			sb.append("+");
		}
		if (jobFunctions.getText().toString().equals("")) {
			b.putString("search_functions", "");
		} else {
			b.putString("search_functions", jobFunctions.getText().toString());
			sb.append(jobFunctions.getText().toString());
			sb.append("+");
		}
		if (jobSalary.getText().toString().equals("")) {
			b.putString("search_salary", "");
		} else {
			b.putString("search_salary", jobSalary.getText().toString());
			sb.append(jobSalary.getText().toString());
			sb.append("+");
		}
		if (jobAddress.getText().toString().equals("")) {
			b.putString("search_address", "");
		} else {
			b.putString("search_address", jobAddress.getText().toString());
			sb.append(jobAddress.getText().toString());
		}
		return b;
	}

	/**
	 * Runs on the main thread: puts the entry first in the list, drops the oldest past five,
	 * stores the list in the slots in its order and shows it.
	 */
	private void saveSearch(StringBuilder sb) {
		// 显示出历史搜索记录
		showHistory();
		// showHistory must run first, because it creates adapter on the first search.
		adapter.addNewsItem(sb.toString());
		// With five entries already stored, adding a sixth makes index 5 the oldest, and that is
		// the one dropped.
		if (list.size() > 5) {
			adapter.reMoveItem(5);
		}
		adapter.notifyDataSetChanged();
		SharedPreferences.Editor editor = spn.edit();
		// Writes sk[0] to sk[list.size()-1]; any slot past the list's size keeps whatever value it
		// held before.
		for (int i = 0; i < list.size(); i++) {
			editor.putString(sk[i], list.get(i));
		}
		editor.commit();
	}

	/**
	 * 获取到所有的搜索全名
	 */
	private void getSearchKey(SharedPreferences spn, int item) {
		// Reads one slot per call; the loop in init calls this with 0 to 4 in order.
		String keyStr = null;
		// Reads the slots from "searchone" to "searchfive" and appends each non-null value, so a
		// missing slot is skipped.
		switch (item) {
		case 0:
			keyStr = GETSEARCH_ONE(spn);
			if (keyStr != null) {
				list.add(keyStr);
			}
			break;
		case 1:
			keyStr = GETSEARCH_TWO(spn);
			if (keyStr != null) {
				list.add(keyStr);
			}
			break;
		case 2:
			keyStr = GETSEARCH_THERE(spn);
			if (keyStr != null) {
				list.add(keyStr);
			}
			break;
		case 3:
			keyStr = GETSEARCH_FOUR(spn);
			if (keyStr != null) {
				list.add(keyStr);
			}
			break;
		case 4:
			keyStr = GETSEARCH_FIVE(spn);
			if (keyStr != null) {
				list.add(keyStr);
			}
			// Posted even when the fifth slot is empty, because it signals that loading is over,
			// not that an entry was found.
			handler.sendEmptyMessage(2);
			break;

		}

	}

	/**
	 * 获取最近一次的搜索记录
	 */
	private String GETSEARCH_ONE(SharedPreferences spn) {
		return spn.getString("searchone", null);
	}

	/**
	 * 获取倒数第二的搜索记录
	 */
	private String GETSEARCH_TWO(SharedPreferences spn) {
		return spn.getString("searchtwo", null);
	}

	/**
	 * 获取倒数第三的搜索记录
	 */
	private String GETSEARCH_THERE(SharedPreferences spn) {
		return spn.getString("searchthere", null);
	}

	/**
	 * 获取倒数第四的搜索记录
	 */
	private String GETSEARCH_FOUR(SharedPreferences spn) {
		return spn.getString("searchfour", null);
	}

	/**
	 * 获取倒数第五的搜索记录
	 */
	private String GETSEARCH_FIVE(SharedPreferences spn) {
		return spn.getString("searchfive", null);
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

	/**
	 * Shows each history entry as a single text row. Its add and remove methods change the list
	 * but do not notify, so callers call notifyDataSetChanged themselves.
	 */
	class SearchAdapter extends BaseAdapter {
		private Context context;

		public SearchAdapter(Context context) {
			this.context = context;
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
			// A recycled row is reused as it is, and only its text is replaced.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.search_itme, null);
			}
			String str = list.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.keyStr);

			name.setText(str);
			return convertView;
		}

		public void addNewsItem(String str) {
			list.add(0, str);
		}

		public void reMoveItem(int position) {
			list.remove(position);
		}

		public void removeAll() {
			list.clear();
		}
	}

	/**
	 * Created on the main thread in onCreate, so messages sent from the pool thread are handled on
	 * the main looper. The weak reference means a pending message does not keep a finished
	 * activity alive.
	 */
	static class MyHandler extends Handler {
		WeakReference<SearchActivity> mActivity;

		public MyHandler(SearchActivity activity) {
			mActivity = new WeakReference<SearchActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The activity may already have been collected, and then the message is dropped.
			SearchActivity activity = mActivity.get();
			// 页面已被回收时不再处理消息
			if (activity != null) {
				activity.handleMsg(msg);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && !data.equals("")) {
			// The pickers' result codes are 101 for industry, 70 for position, 102 for salary and
			// 104 for city; any other code leaves the form unchanged.
			switch (resultCode) {
			case 101:
				// Kept in indList so that the next industry picker launch sends this list back
				// when Config.Search_Industry is empty.
				indList = data.getExtras().getStringArrayList("IndustryList");
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < indList.size(); i++) {
					String str = indList.get(i);
					sb.append(str);
					if (i != indList.size() - 1) {
						sb.append(",");
					}
				}
				jobIndustry.setText(sb.toString());
				break;
			// 返回职位列表
			case 70:
				posiList = data.getExtras().getStringArrayList("position");
				StringBuffer psb = new StringBuffer();
				for (int i = 0; i < posiList.size(); i++) {
					String str = posiList.get(i);
					psb.append(str);
					if (i != posiList.size() - 1) {
						psb.append(",");
					}
				}
				jobFunctions.setText(psb.toString());

				break;
			case 102:
				String str = data.getExtras().getString("salary");
				// Salary is also written to Config.Search_Salary, while the other three results
				// only change their label and the kept lists.
				Config.Search_Salary = str;
				jobSalary.setText(str);
				break;
			case 104:
				String strc = data.getExtras().getString("cityname");
				jobAddress.setText(strc);
				break;
			}
			// The superclass is called only when data is non-null.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
