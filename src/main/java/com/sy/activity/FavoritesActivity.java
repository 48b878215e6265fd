/*
 * Shows the user's collected jobs in a pull-to-refresh list, fetched 20 per page. On start, any
 * cached first-page JSON is parsed and shown at once, and then a network fetch is started; a wait
 * dialog covers the fetch only when there is no cache. NetWorkCallBack stores the reply in json
 * and posts a message to MyHandler. MyHandler then parses the reply (1), undoes a failed page (2)
 * or just ends the refresh animation (3). Tapping a row opens the job details for a result, and
 * result code 10 removes that row from the adapter.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sy.bean.JobBean;
import com.sy.bean.UserBean;
import com.sy.cache.util.ACache;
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

/**
 * 职位收藏列表界面
 * 
 */

public class FavoritesActivity extends Activity {
	private JobListAdapter adapter;
	private PullToRefreshListView collistview;
	private List<JobBean> list;
	private ImageView back;
	private Button companyBtn;
	private String json;
	private TextView noData;
	/**
	 * Page size, sent with each request and used to derive totalPage.
	 */
	private final int size = 20;
	/**
	 * 1-based page last requested: pull-down resets it to 1, pull-up increments it, and a failed
	 * request (message 2) decrements it when above 1.
	 */
	private int pagenum = 1;
	private int total = 0;
	/**
	 * Stays 0 until a non-empty list has been parsed, so a pull-up before then finds 1 < 0 false
	 * and reports that all data is loaded.
	 */
	private int totalPage = 0;
	/**
	 * Adapter index of the row last opened, read back in onActivityResult.
	 */
	private int removeItem;
	private Context context;
	private MyHandler mHandler;
	/**
	 * Set when a pull gesture starts and cleared where onRefreshComplete is called, so the spinner
	 * is stopped only for pulls.
	 */
	private boolean isRefresh = false;
	private ACache mCache;
	private static final String COLLECTED_JOBLIST_JSON = "collected_job_json";
	private static final String WAITNAME = "FavoritesActivity";
	/**
	 * True only while the wait dialog opened by getDataCache is up, so the parse step or the error
	 * step dismisses it once.
	 */
	private boolean dialogShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pos_collect_list);
		context = this;
		mHandler = new MyHandler(this);
		init();
		getDataCache();
	}

	private void dialogDismiss() {
		WaitDialogManager.dismiss(WAITNAME, this);
	}

	private void dialogShow() {
		WaitDialogManager.createDialog(WAITNAME, this);
		WaitDialogManager.show(WAITNAME, this);
	}

	private void dialogExit() {
		if (WaitDialogManager.getDialog(WAITNAME)) {
			dialogDismiss();
		}
	}

	private void init() {
		noData = (TextView) findViewById(R.id.noData);// 没有数据显示
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		companyBtn = (Button) findViewById(R.id.coll_company);
		companyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent compyi = new Intent(FavoritesActivity.this,
						FavorCollectActivity.class);
				startActivity(compyi);
			}
		});

		collistview = (PullToRefreshListView) findViewById(R.id.collistview);
		collistview.setMode(PullToRefreshBase.Mode.BOTH);
		collistview.setOnRefreshListener(new MyOnRefreshListener());
		collistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(context, JobInfoActivity.class);
				Bundle b = new Bundle();
				// Positions from the refreshable list are one higher than adapter indexes because
				// the list has a header row, so arg2 - 1 picks the tapped job.
				b.putString("jobId", adapter.getList().get(arg2 - 1).id);
				removeItem = arg2 - 1;
				b.putString("companyId", "n");
				i.putExtras(b);
				// Any result code 10 from the details screen is handled in onActivityResult,
				// whatever the request code.
				startActivityForResult(i, 100);
			}
		});
	}

	/**
	 * With a cache, the cached page is shown first and then refreshed without a dialog. Without a
	 * cache, the dialog is shown before getData. If there is no network, only a toast is shown,
	 * and a cache read still appears.
	 */
	private void getDataCache() {
		mCache = ACache.get(this);
		String cacheJson = mCache.getAsString(COLLECTED_JOBLIST_JSON, this);
		if (cacheJson != null) {
			parseCollectedJobListJson(cacheJson);
			if (CheckNetWork.isConnect(context)) {
				getData();
			} else {
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (CheckNetWork.isConnect(context)) {
				dialogShow();
				dialogShown=true;
				getData();
			} else {
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Requests page pagenum with page size size; the reply comes back through NetWorkCallBack and
	 * MyHandler.
	 */
	private void getData() {
		NetWorkHelper.getCollectionList(UserBean.getInstance().uerId, "job",
				pagenum + "", size + "", new NetWorkCallBack());
	}

	/**
	 * Page 1 replaces the adapter. A later page parses the same JSON again and appends each job to
	 * the current adapter. The total from the reply gives the page count by rounding up: 45 items
	 * gives 45 / 20 = 2 plus 1 for the remainder, so 3 pages; 40 items gives exactly 2. An empty
	 * list sets the no-data text as the list's empty view.
	 */
	private void parseCollectedJobListJson(String jsonStr) {
		JobListUtil util = new JobListUtil();
		list = util.prepareJobList(jsonStr);
		if(dialogShown==true){
			dialogDismiss();
			dialogShown=false;
		}
		if (util.success != null) {
			if (util.success.equals("true")) {
				if (list.size() != 0) {
					if (pagenum == 1) {
						if (list.size() > 0) {
							adapter = new JobListAdapter(context, list);
							collistview.setAdapter(adapter);
						}
					} else if (pagenum > 1) {
						List<JobBean> moreList = util.prepareJobList(jsonStr);
						if (moreList.size() > 0) {
							for (JobBean jb : moreList) {
								adapter.addNewsItem(jb);
							}
							adapter.notifyDataSetChanged();
						}
					}
					total = Integer.parseInt(util.total);
					if (total % size == 0) {
						totalPage = total / size;
					} else {
						totalPage = total / size + 1;
					}
				} else {
					noData.setText("您还没有收藏任何职位，快去职位推荐看看！");
					collistview.setEmptyView(noData);
				}
			} else if (util.success.equals("false")) {
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}
			// Only reached when success was parsed, so a reply without success leaves a running
			// pull spinner going.
			if (isRefresh) {
				isRefresh = false;
				collistview.onRefreshComplete();
			}
		}
	}

	// 下拉刷新
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Flags the pull so parse or MyHandler stops the spinner; without a network, message 3
			// stops it at once.
			isRefresh = true;
			String label = DateUtils.formatDateTime(context,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (CheckNetWork.isConnect(context)) {
				pagenum = 1;
				getData();
			} else {
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(3);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isRefresh = true;
			if (CheckNetWork.isConnect(context)) {
				// With totalPage 3, pulls from page 1 and 2 load pages 2 and 3; at page 3 no
				// request is sent and message 3 just ends the pull.
				if (pagenum < totalPage) {
					pagenum++;
					getData();
				} else {
					mHandler.sendEmptyMessage(3);
					Toast.makeText(context, "全部数据加载完成", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				mHandler.sendEmptyMessage(3);
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 网络回调
	class NetWorkCallBack implements NetworkService.NetworkCallback {

		@Override
		public void onSuccess(String content) {
			// A null reply posts nothing, so the dialog and spinner are left as they are.
			if (content != null) {
				json = content;
				mHandler.sendEmptyMessage(1);
			}
		}

		@Override
		public void onError(int Code) {
			mHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Holds the activity weakly, and messages that arrive after it has been collected are dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<FavoritesActivity> mActivity;

		public MyHandler(FavoritesActivity activity) {
			mActivity = new WeakReference<FavoritesActivity>(activity);
		}

		public void handleMessage(Message msg) {
			FavoritesActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// An empty or null reply is skipped without parsing.
			case 1:
				if (activity.json != null && !activity.json.equals("")) {
					activity.parseCollectedJobListJson(activity.json);
					// Only the first page is cached: a cache read shows it as page 1.
					if (activity.pagenum == 1) activity.mCache.put(COLLECTED_JOBLIST_JSON, activity.json);
				}
				break;
			case 2:
				if (activity.isRefresh) {
					activity.isRefresh = false;
					activity.collistview.onRefreshComplete();
				}
				if(activity.dialogShown==true){
					activity.dialogDismiss();
					activity.dialogShown=false;
				}
				// A failed pull-up gives its page back, so the next pull asks for it again.
				if (activity.pagenum > 1) {
					activity.pagenum--;
				}
				Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			// Used by the pull handlers when no request is sent, so the pull UI closes.
			case 3:
				if (activity.isRefresh) {
					activity.isRefresh = false;
					activity.collistview.onRefreshComplete();
				}
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Dismisses a wait dialog still registered under WAITNAME, so it does not stay up when
		// leaving.
		dialogExit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 10 means the opened job should leave the list: the row at removeItem is removed and
		// the list redrawn.
		if (resultCode == 10) {
			adapter.removeItem(removeItem);
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
