/*
 * Shows job search results in a pull-to-refresh list that loads one page of `size` rows at a time,
 * numbered by pagenum. The search filters come from the launching intent, and later from the
 * filter screen through onActivityResult. getData sends them with the page number to
 * NetWorkHelper.search. NetworkCallback stores the response in json and posts message 1, or posts
 * 2 on error, to MyHandler, which calls mess on its thread. explainJson then replaces the rows
 * (page 1 or after filtering) or appends them, and recomputes totalPage, which limits further
 * pull-ups.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sy.bean.JobBean;
import com.sy.bean.UserBean;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.JobListAdapter;
import com.sy.util.JobListUtil;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchResultActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Key under which WaitDialogManager keeps this screen's wait dialog; dialogShow, dialogDismiss
	 * and dialogExit all pass it.
	 */
	private static final String WAITNAME = "SearchResultActivity";

	private List<JobBean> list;
	private PullToRefreshListView listView;
	private JobListAdapter adapter;
	/**
	 * 1-based page asked for next: reset to 1 by pull-down and by filtering, raised by pull-up,
	 * lowered again when a network error follows a later page.
	 */
	private int pagenum = 1;
	/**
	 * Rows per page, sent with every request and used as the divisor for totalPage.
	 */
	private int size = 20;
	/**
	 * Last response body, written by NetworkCallback.onSuccess just before message 1 is posted and
	 * read by explainJson.
	 */
	private String json;
	private Context context;
	private ImageView back;
	private String keyword = null;
	private String type = null;
	private String industryType = null;
	private String functions = null;
	private String workAddress = null;
	private String salary = null;
	/**
	 * Unlike the intent filters, these three start as empty strings and are replaced only by the
	 * filter screen's result.
	 */
	private String company_nature = "";
	private String work_experience = "";
	private String degree = "";
	private Button screen;
	private MyHandler mHandler;
	/**
	 * Both come from the last successful response and stay unchanged after an error or a "false"
	 * response.
	 */
	private int total = 0;
	private int totalPage = 0;
	private boolean isScreening = false;// 是否是筛选操作
	private boolean dialogShown = false;// 表示是否是第一次请求网络，取消加载进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.searchresult);
		context = this;
		// The handler must exist before init and getDataCache, because the refresh listener and
		// the network callback both post to it.
		mHandler = new MyHandler(this);
		init();
		getDataCache();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		screen = (Button) findViewById(R.id.screen);
		screen.setOnClickListener(this);
		Intent i = getIntent();
		// Every extra must be present. A missing string fails at equals, and an empty one
		// becomes null before the search.
		keyword = i.getExtras().getString("search_keyword");
		type = i.getExtras().getString("search_type");
		industryType = i.getExtras().getString("search_industry");
		if (industryType.equals("")) {
			industryType = null;
		}
		functions = i.getExtras().getString("search_functions");
		if (functions.equals("")) {
			functions = null;
		}
		workAddress = i.getExtras().getString("search_address");
		if (workAddress.equals("")) {
			workAddress = null;
		}
		salary = i.getExtras().getString("search_salary");
		if (salary.equals("")) {
			salary = null;
		}
		listView = (PullToRefreshListView) findViewById(R.id.item_listview);
		listView.setMode(Mode.BOTH);// 设置上拉和下拉的模式
		listView.setOnRefreshListener(new MyOnRefreshListener());
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(context, JobInfoActivity.class);
				Bundle b = new Bundle();
				// The click position is one above the adapter index, because the pull-to-refresh
				// list puts its header row first. Position 1 therefore opens the adapter's first
				// job.
				b.putString("jobId", adapter.getList().get(arg2 - 1).id);
				b.putString("companyId", adapter.getList().get(arg2 - 1).companyId);
				i.putExtras(b);
				context.startActivity(i);
			}
		});
	}

	/**
	 * 加载网络数据
	 */
	private void getDataCache() {
		// The wait dialog appears only for this first load; later loads show only the list's own
		// refresh header.
		dialogShow();
		dialogShown = true;
		getData();
	}

	private void getData() {
		// A logged-in user's id is sent, otherwise null; page and size go as strings, e.g. "2" and
		// "20" for the second page.
		if (UserBean.getInstance().uerId != null) {
			NetWorkHelper.search(keyword, UserBean.getInstance().uerId, type,
					pagenum + "", size + "", workAddress,
					functions, industryType, salary, company_nature,
					work_experience, degree, new NetworkCallback());
		} else {
			NetWorkHelper.search(keyword, null, type, pagenum + "",
					size + "", workAddress,
					functions, industryType, salary, company_nature,
					work_experience, degree, new NetworkCallback());
		}
	}

	/**
	 * Dispatches on what: 1 means a response is stored in json, 2 means a network error, and 4
	 * only ends the refresh header without loading anything.
	 */
	private void mess(Message msg) {
		switch (msg.what) {
		case 1:
			explainJson();
			break;
		case 2:
			if (dialogShown) {// 结束加载进度条
				dialogDismiss();
				dialogShown = false;
			}
			listView.onRefreshComplete();//网络错误结束刷新
			// A failed pull-up gives its page back, so the next pull asks for it again.
			if (pagenum > 1) {
				pagenum--;
			}
			Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
			break;
		case 4:
			listView.onRefreshComplete();
			break;
		}
	}

	/**
	 * 加工加载json
	 */
	private void explainJson() {
		JobListUtil util = new JobListUtil();
		// On a null or empty body, list keeps the rows from the previous response.
		if (json != null && !json.equals("")) {
			list = util.prepareJobList(json);
		}
		// Only the first request shows the wait dialog, so it is dismissed once and dialogShown is cleared.
		if (dialogShown) {// 结束加载进度条
			dialogDismiss();
			dialogShown = false;
		}
		// Only the flags "true" and "false" are acted on; any other value, or none, changes
		// nothing below.
		if (util.success != null) {
			if (util.success.equals("true")) {
				if (pagenum == 1) {
					// After a filter, an existing adapter is refilled in place; a plain page-1
					// load instead builds a new adapter, dropping every page loaded before.
					if (isScreening) {
						if (adapter == null) {
							adapter = new JobListAdapter(context, list);
							listView.setAdapter(adapter);
						} else {
							adapter.removeAll();
							adapter.setData(list);
							adapter.notifyDataSetChanged();
						}
					} else {
						adapter = new JobListAdapter(context, list);
						listView.setAdapter(adapter);
					}
					isScreening = false;
				} else if (pagenum > 1) {
					// Parses json a second time to get just this page's rows.
					List<JobBean> moreList = util.prepareJobList(json);
					// A filter applied while later pages are loaded replaces the adapter's rows
					// instead of appending to them. isScreening applies to one response only and is
					// cleared afterwards.
					if (isScreening) {// 筛选之后的结果
						if (moreList.size() > 0) {
							if (adapter != null) {
								adapter.removeAll();
								adapter.setData(moreList);
							} else {
								adapter = new JobListAdapter(context, moreList);
								listView.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();
						}
					} else {// 普通加载更多
						if (moreList.size() > 0) {
							if (adapter != null) {
								for (JobBean cb : moreList) {
									adapter.addNewsItem(cb);
								}
							} else {
								adapter = new JobListAdapter(context, moreList);
								listView.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();
						}
					}
					isScreening = false;
				}
				// total arrives as a string; Integer.parseInt throws on null or non-numeric text.
				total = Integer.parseInt(util.total);
				if(total == 0){
					Toast.makeText(context, "没有搜索到任何结果", Toast.LENGTH_SHORT)
							.show();
				}
				// Ceiling division: total 40 with size 20 gives 2 pages, total 41 gives 3.
				if (total % size == 0) {// 总页数
					totalPage = total / size;
				} else {
					totalPage = (total / size + 1);
				}
				listView.onRefreshComplete();
			} else if (util.success.equals("false")) {
				listView.onRefreshComplete();
				Toast.makeText(context, "没有搜索到相关职位", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 停止进度条
	 */
	private void dialogDismiss() {
		WaitDialogManager.dismiss(WAITNAME, this);
	}

	/**
	 * 创建并开启进度条
	 */
	private void dialogShow() {
		WaitDialogManager.createDialog(WAITNAME, this);
		WaitDialogManager.show(WAITNAME, this);
	}

	/**
	 * 退出时关闭进度条
	 */
	private void dialogExit() {
		// Dismisses only when the manager reports a dialog under WAITNAME.
		if (WaitDialogManager.getDialog(WAITNAME)) {
			dialogDismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Leaving the screen closes any wait dialog still open, so the first load's dialog does
		// not remain when the activity is paused.
		dialogExit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
		if (v.getId() == R.id.screen) {
			MobclickAgent.onEvent(this, "POSITION_COMMEND_FILTER");
			Intent i = new Intent(this, JobScreeningActivity.class);
			startActivityForResult(i, 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10 carries new filter values; any other result leaves the filters and
		// the list as they are.
		if (data != null && !data.equals("")) {
			if (resultCode == 10) {
				Bundle b = data.getExtras();
				company_nature = b.getString("nature");
				work_experience = b.getString("exp");
				degree = b.getString("degree");
				isScreening = true;
				// Starting the list's refresh only shows its header (PullToRefresh 2.1.1 calls no
				// listener for it), so page 1 is requested here with the new filter values.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.setRefreshing();
						// Resetting to 1 sends the response down explainJson's page-1 path, where
						// isScreening refills the existing adapter.
						pagenum = 1;
						getData();
					}
				}, 100);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Holds the activity only weakly, so queued messages do not keep it alive; a message that
	 * arrives after it is collected is dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<SearchResultActivity> mActivity;

		public MyHandler(SearchResultActivity activity) {
			mActivity = new WeakReference<SearchResultActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SearchResultActivity activity = mActivity.get();
			if (activity != null) {
				activity.mess(msg);
			}
		}
	}

	class MyOnRefreshListener implements OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉操作
			// Abbreviated current date and time, shown as the pull header's last-updated text.
			String label = DateUtils.formatDateTime(context,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (CheckNetWork.isConnect(context)) {// 判断是否有网络
				pagenum = 1;
				getData();
			} else {// 没有网络
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
				// Ends the pull-down header through mess case 4, since no request is sent.
				mHandler.sendEmptyMessage(4);
			}

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上拉操作
			if (CheckNetWork.isConnect(context)) {// 判断是否有网络
				// The next page is requested while pagenum is below the totalPage computed from the
				// last successful response.
				if (pagenum < totalPage) {
					pagenum++;
					getData();
				} else {
					mHandler.sendEmptyMessage(4);
					Toast.makeText(context, "全部数据加载完成", Toast.LENGTH_SHORT)
							.show();
				}
			} else {// 没有网络
				mHandler.sendEmptyMessage(4);
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Neither outcome touches views here; both are forwarded to mHandler, so the list changes only
	 * in mess.
	 */
	class NetworkCallback implements NetworkService.NetworkCallback {
		@Override
		public void onSuccess(String content) {
			json = content;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onError(int code) {
			mHandler.sendEmptyMessage(2);
		}
	}

}
