/*
 * Shows a paged list of one company's jobs in a pull-to-refresh list, using the company id from
 * the "cId" extra. onCreate shows a wait dialog and requests page 1. NetWorkCallBack stores each
 * reply in json and posts a message to MyHandler, which parses it on the main thread, builds or
 * extends the adapter, recomputes totalPage and ends the refresh. Pulling down resets pagenum to
 * 1, and pulling up advances it while pages remain, so pagenum, json, list and totalPage are
 * shared by the listeners, the callback and the handler. Tapping a row opens JobInfoActivity with
 * that job's id.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

public class CompanyAllJobActivity extends Activity implements
		View.OnClickListener {

	private Context context;

	private JobListAdapter adapter;

	private ImageView back;

	private PullToRefreshListView item_listview;

	private MyHandler mHandler;
	/**
	 * Page last requested. The handler reads it to choose between replacing the adapter (1) and
	 * appending to it (above 1).
	 */
	private int pagenum = 1;// page number
	private final int size = 20;
	/**
	 * Item count reported by the server; totalPage is derived from it after each successful reply.
	 */
	private int total = 0;
	private int totalPage = 0;
	private List<JobBean> list;
	private String json;
	
	private boolean dialogShown = false;//loading
	private static final String WAITNAME = "CompanyAllJobActivity";
	private String companyId;
	
	private void dialogDismiss() {
		WaitDialogManager.dismiss(WAITNAME, this);
	}
	
	private void dialogShow() {
		WaitDialogManager.createDialog(WAITNAME, this);
		WaitDialogManager.show(WAITNAME, this);
	}
	
	private void dialogExit() {
		// Dismisses only when WaitDialogManager reports a dialog under this activity's name.
		if (WaitDialogManager.getDialog(WAITNAME)) {
			dialogDismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.companyalljob);
		context = this;
		// Created before init and getDataCache because the refresh listeners and the network
		// callback post to it.
		mHandler = new MyHandler(this);
		init();
		getDataCache();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		//get companyId
		Intent i = this.getIntent();
		// The activity must be started with a bundle holding cId; getExtras() returning null would
		// throw here. companyId is sent with every page request.
		companyId = i.getExtras().getString("cId");
		item_listview = (PullToRefreshListView) findViewById(R.id.item_listview);
		item_listview.setMode(PullToRefreshBase.Mode.BOTH);// xiahua shanlai
		item_listview.setOnRefreshListener(new MyOnRefreshListener());

		item_listview
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i = new Intent(CompanyAllJobActivity.this,
								JobInfoActivity.class);			
						Bundle b=new Bundle();
						// Position is shifted by one to match the header row the pull-to-refresh
						// list puts before the items.
						b.putString("jobId", adapter.getList().get(position-1).id);
						b.putString("companyId","n");
						i.putExtras(b);
						startActivity(i);
					}
				});
	}

	/**
	 * Static, holding only a weak reference, so queued messages do not keep the activity alive.
	 * Codes: 1 is a reply, 2 is a network error, 3 only stops the refresh indicator.
	 */
	static class MyHandler extends Handler {
		WeakReference<CompanyAllJobActivity> mActivity;

		public MyHandler(CompanyAllJobActivity activity) {
			mActivity = new WeakReference<CompanyAllJobActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CompanyAllJobActivity activity = mActivity.get();
			// the activity may already be gone
			if (activity == null) {
				return;
			}
			switch (msg.what) {

			case 1:
				JobListUtil util = new JobListUtil();
				// With an empty reply, list keeps its previous contents.
				if (activity.json != null && !activity.json.equals("")) {
					activity.list = util.prepareJobList(activity.json);
				}
				// dialogShown is set only by the first load, which shows the wait dialog, so only that
				// response closes it; pull refreshes never open the dialog.
				if (activity.dialogShown) {
					activity.dialogDismiss();
					activity.dialogShown = false;
				}
				if (util.success != null) {
					if (util.success.equals("true")) {

						// init
						if (activity.pagenum == 1) {
							// An empty first page leaves any existing adapter and its rows in
							// place.
							if (activity.list.size() > 0) {
								activity.adapter = new JobListAdapter(activity,
										activity.list);
								activity.item_listview.setAdapter(activity.adapter);
								
							}
						}
						// pull
						else if (activity.pagenum > 1) {

							// The reply is parsed a second time to get a separate list for
							// appending.
							List<JobBean> moreList = util
									.prepareJobList(activity.json);
							if (moreList.size() > 0) {

								for (JobBean jb : moreList) {
									// If no adapter exists yet, the whole page becomes the adapter
									// and the loop stops after its first pass.
									if(activity.adapter == null)
									{
										activity.adapter = new JobListAdapter(activity,
												moreList);
										activity.item_listview.setAdapter(activity.adapter);
										break;
									}
									activity.adapter.addNewsItem(jb);
								}
								activity.adapter.notifyDataSetChanged();

							}
						}

						// Rounds up. For total 45 and size 20, 45 % 20 = 5, so totalPage = 2 + 1 =
						// 3. For total 40 it is exactly 2.
						activity.total = Integer.parseInt(util.total);
						if (activity.total % activity.size == 0)
							activity.totalPage = activity.total / activity.size;
						else
							activity.totalPage = activity.total / activity.size + 1;
						activity.item_listview.onRefreshComplete();

					} else if (util.success.equals("false")) {
						activity.item_listview.onRefreshComplete();

						Toast.makeText(activity,
								"" + util.content, Toast.LENGTH_SHORT)
								.show();

						break;
					}
				}
				break;

			case 2:

				activity.item_listview.onRefreshComplete();
				if (activity.dialogShown) {
					activity.dialogDismiss();
					activity.dialogShown = false;
				}
				// A failed pull-up gives its page back, so the next pull asks for it again.
				if (activity.pagenum > 1) {
					activity.pagenum--;
				}
				Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT)
						.show();

				break;
				
			// Sent when a pull starts no request, so the indicator still stops.
			case 3:
				activity.item_listview.onRefreshComplete();

				break;

			}
		}
	}

	/**
	 * getdata
	 */
	private void getDataCache() {
		// Without a connection, no request is made and the dialog is not shown.
		if (CheckNetWork.isConnect(context)) {
			dialogShow();

			dialogShown = true;
			getData();

		} else {

			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 下拉刷新 / 上拉加载
	 */
	class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Formats the current time and date, abbreviated, as the list's last-updated label.
			String label = DateUtils.formatDateTime(context,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (CheckNetWork.isConnect(context)) {
				// Resetting to 1 makes the handler replace the adapter rather than append.
				pagenum = 1;// reflush

				getData();
			} else {
				Toast.makeText(context, "网络不给力",
						Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(3);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			if (CheckNetWork.isConnect(context)) {
				// more
				if (pagenum < totalPage) {
					pagenum += 1;
					getData();
				} else {
					mHandler.sendEmptyMessage(3);
					Toast.makeText(context, "全部数据加载完成", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				mHandler.sendEmptyMessage(3);
				Toast.makeText(context, "网络不给力",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void getData() {
		// The user id is sent when one is set; otherwise null goes in its place.
		if (UserBean.getInstance().uerId != null) {
			NetWorkHelper
					.getCompany_Job_List(
							companyId,
							pagenum + "", size + "",
							UserBean.getInstance().uerId,
							new NetWorkCallBack());
		} else {
			NetWorkHelper.getCompany_Job_List(companyId,
					pagenum + "", size + "",
					null, new NetWorkCallBack());
		}

	}

	class NetWorkCallBack implements NetworkService.NetworkCallback {

		@Override
		public void onSuccess(String content) {

			// json is assigned before the message is posted, so the handler reads this reply.
			json = content;
			mHandler.sendEmptyMessage(1);
		}


		@Override
		public void onError(int code) {
			mHandler.sendEmptyMessage(2);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so the analytics session matches the activity's
		// visible time.
		MobclickAgent.onPause(this);
	
		// Closes any open wait dialog when the activity leaves the foreground.
		dialogExit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		
	}
	

	@Override
	public void onClick(View v) {
		// fan hui
		finish();
	}
}
