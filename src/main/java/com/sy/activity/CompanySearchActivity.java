/*
 * Runs a paged company search for a keyword passed in the launching intent and shows the results
 * in a pull-to-refresh list. Each request goes through NetWorkHelper.search with a
 * NetworkCallback, which stores the raw response in json and posts message 1 (success) or 2
 * (error) to MyHandler, and MyHandler parses it on the thread that created the handler. The fields
 * pagenum, totalPage and adapter are shared between the pull listener and the handler. Page 1
 * replaces the adapter, later pages append to it, and totalPage, recomputed on each non-empty
 * page, limits how far a pull-up may go. Tapping a row opens one of two detail screens with that
 * company's id.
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
import com.sy.bean.CompanyBean;
import com.sy.bean.UserBean;
import com.sy.config.Config;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.CompanyListAdapter;
import com.sy.util.CompanyListJsonUtil;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

public class CompanySearchActivity extends Activity
{
	private PullToRefreshListView companyList;
	private String json;
	private List<CompanyBean> list;
	private CompanyListAdapter adapter;
	private MyHandler mHandler;
	/**
	 * The page being requested, starting at 1. Pull-down resets it, pull-up increments it, and a
	 * failed later page decrements it.
	 */
	private int pagenum = 1;
	/**
	 * The page size sent with every request, also used to derive totalPage.
	 */
	private final int size = 20;
	private String keyword;
	private int total = 0;
	/**
	 * Stays 0 until the first successful non-empty page, and while it is 0 a pull-up never
	 * requests more.
	 */
	private int totalPage = 0;
	private ImageView back;
	private Context context;
	/**
	 * True only while the wait dialog from the first load in onCreate is up. Pull refreshes don't
	 * show it, so the handler dismisses only when this is set.
	 */
	private boolean dialogShown = false;
	private static final String WAITNAME = "CompanySearchActivity";
	private void dialogDismiss()
	{
		WaitDialogManager.dismiss(WAITNAME, this);
	}
	private void dialogShow()
	{
		WaitDialogManager.createDialog(WAITNAME, this);
        WaitDialogManager.show(WAITNAME, this);
	}
	/**
	 * Dismisses only when WaitDialogManager.getDialog returns true for WAITNAME.
	 */
	private void dialogExit()
	{
		if (WaitDialogManager.getDialog(WAITNAME))
		{
    		dialogDismiss();
    	}
	}
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.companysearch);
		context = this;
		mHandler = new MyHandler(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		Intent i = getIntent();
		// The launching intent must carry extras, because getExtras() is dereferenced without a
		// check.
		keyword = i.getExtras().getString("keyword");
		companyList = (PullToRefreshListView) findViewById(R.id.companyList);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		companyList.setMode(PullToRefreshBase.Mode.BOTH);
		companyList.setOnRefreshListener(new MyOnRefreshListener());
		companyList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Click positions run one ahead of the adapter's list, so position-1 picks the
				// bean. An isQuarters of "-1" selects CompanyInfoActivity and any other value
				// selects HeadOfficeActivity; both receive the bean's id as companyId.
				if (adapter.getList().get(position-1).isQuarters.equals("-1")) {
					Intent i = new Intent(context,CompanyInfoActivity.class);
					Bundle b = new Bundle();
					b.putString("companyId", adapter.getList().get(position-1).id);
					i.putExtras(b);
					context.startActivity(i);
				}
				else {
					Intent i = new Intent(context,HeadOfficeActivity.class);
					Bundle b = new Bundle();
					b.putString("companyId", adapter.getList().get(position-1).id);
					i.putExtras(b);
					context.startActivity(i);
				}

			}
		});
		// Only this first load shows the wait dialog. With no connection nothing is requested and
		// the list stays empty.
		if (CheckNetWork.isConnect(context)==true)
		{
			dialogShow();
			dialogShown = true;
			// A null uerId is passed through as a null user id, and every trailing search filter
			// is null.
			if (UserBean.getInstance().uerId!=null)
			{
				NetWorkHelper.search( keyword, UserBean.getInstance().uerId,"company", pagenum+"", size+"",Config.CITY, null, null,null, null,null,null, new NetworkCallback());
			}
			else {
				NetWorkHelper.search( keyword, null,"company", pagenum+"", size+"",Config.CITY, null, null,null, null,null,null, new NetworkCallback());
			}
		}
		else
		{
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		// Closes any wait dialog still registered under WAITNAME when the activity pauses.
		dialogExit();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * Holds the activity weakly, and drops any message that arrives after the activity has been
	 * collected.
	 */
	static class MyHandler extends Handler
	{
		WeakReference<CompanySearchActivity> mActivity;
		public MyHandler(CompanySearchActivity activity)
		{
			mActivity = new WeakReference<CompanySearchActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg)
		{
			final CompanySearchActivity activity = mActivity.get();
			if (activity == null)
			{
				return;
			}
			switch (msg.what)
			{
			case 1:
				CompanyListJsonUtil util = new CompanyListJsonUtil();
				if (activity.json!=null && !activity.json.equals(""))
				{
					// An empty or null response leaves list unchanged.
					activity.list = util.prepareCompany(activity.json);
				}
				if (activity.dialogShown)
				{
					activity.dialogDismiss();
					activity.dialogShown = false;
				}
				if (util.success!=null)
				{
					if (util.success.equals("true"))
					{
						// An empty result only shows the server's content message, and totalPage
						// is not updated.
						if (activity.list.size()!=0)
						{
							// On page 1 a fresh adapter replaces whatever was shown. Later pages
							// parse the same json again and append each bean to the existing
							// adapter.
							if (activity.pagenum==1)
							{
								activity.adapter = new CompanyListAdapter(activity, activity.list);
								activity.companyList.setAdapter(activity.adapter);
							}
							else if (activity.pagenum>1)
							{
								List<CompanyBean> moreList = util.prepareCompany(activity.json);
								if (moreList.size()>0)
								{
									for (CompanyBean cb : moreList)
									{
										activity.adapter.addNewsItem(cb);
									}
									activity.adapter.notifyDataSetChanged();
								}
							}
							// totalPage is the ceiling of total/size. A total of 45 with size 20
							// gives 45%20=5, so 45/20+1 = 3 pages, while a total of 40 gives
							// exactly 2.
							activity.total = Integer.parseInt(util.total);
							if (activity.total%activity.size==0)
							{
								activity.totalPage = activity.total/activity.size;
							}
							else
							{
								activity.totalPage = activity.total/activity.size+1;
							}
						}
						else
						{
							Toast.makeText(activity, util.content, Toast.LENGTH_SHORT).show();
						}
						activity.companyList.onRefreshComplete();
					}
					else if (util.success.equals("false"))
					{
						activity.companyList.onRefreshComplete();
						Toast.makeText(activity, ""+util.content,Toast.LENGTH_SHORT).show();
					}
				}

				break;
			case 2:
				if (activity.dialogShown)
				{
					activity.dialogDismiss();
					activity.dialogShown = false;
				}
				activity.companyList.onRefreshComplete();
				// A failed pull-up gives its page back, so the next pull asks for it again.
				if (activity.pagenum>1)
				{
					activity.pagenum--;
				}
				Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				 Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT).show();
				 break;
			// Message 4 only ends the pull indicator. The pull listener sends it when it makes no
			// request.
			case 4:
				activity.companyList.onRefreshComplete();
				break;
			}
		}
	}


	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>
	{

		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Stamps the pull-down header with the current date and time as its last-updated
			// label.
			String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			if (CheckNetWork.isConnect(context)==true)
			{
				// Resetting to page 1 makes the handler rebuild the adapter instead of appending.
				pagenum = 1;
				if (UserBean.getInstance().uerId!=null)
				{
					NetWorkHelper.search( keyword, UserBean.getInstance().uerId,"company", pagenum+"", size+"",Config.CITY, null, null,null, null,null,null, new NetworkCallback());
				}
				else {
					NetWorkHelper.search( keyword, null,"company", pagenum+"", size+"",Config.CITY, null, null,null, null,null,null, new NetworkCallback());
				}
			}
			else
			{
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(4);
			}
		}

		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (CheckNetWork.isConnect(context)==true)
			{
				// A pull-up requests the next page only while pagenum is below totalPage.
				if (pagenum<totalPage)
				{
					pagenum++;
					if (UserBean.getInstance().uerId!=null)
					{
						NetWorkHelper.search( keyword, UserBean.getInstance().uerId,"company", pagenum+"", size+"",Config.CITY, null, null,null, null,null,null, new NetworkCallback());
					}
					else {
						NetWorkHelper.search( keyword, null,"company", pagenum+"", size+"",Config.CITY, null, null,null, null,null,null, new NetworkCallback());
					}
				}
				else
				{
					// This branch is reached on the last page, and also before any page has
					// loaded, since totalPage is still 0 then.
					mHandler.sendEmptyMessage(4);
					Toast.makeText(context,"全部数据加载完成", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				mHandler.sendEmptyMessage(4);
				Toast.makeText(context,"网络不给力", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The callbacks only store the response and post a message. View updates happen in MyHandler
	 * on the thread that created it in onCreate.
	 */
	class NetworkCallback implements NetworkService.NetworkCallback
	{

		public void onSuccess(String content) {
			json = content;
			mHandler.sendEmptyMessage(1);
		}

		public void onError(int code) {
			mHandler.sendEmptyMessage(2);
		}

	}
}
