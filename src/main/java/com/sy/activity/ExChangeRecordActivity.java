/*
 * Shows a paged exchange-record list that loads page 1 on start and more pages as the user pulls.
 * Network replies arrive on NetWorkCallBack, which stores the body in json and posts a numbered
 * message. MyHandler passes that message to handleMsg on the main thread, which parses the body,
 * fills or extends the adapter, stops the refresh indicator and closes the wait dialog. The page
 * and totalPage fields are shared by the pull listener and handleMsg, and a pull moves page before
 * its request is sent.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sy.bean.ExChangeRecordBean;
import com.sy.config.Config;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.ExChangeRecordJsonUtil;
import com.sy.util.ExRecordsAdapter;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;

import java.lang.ref.WeakReference;
import java.util.List;

public class ExChangeRecordActivity extends Activity implements
		View.OnClickListener {

	private static final String WAITNAME = "ExChangeRecordActivity";
	private Context context;
	private ImageView back;
	private PullToRefreshListView exrecord;
	private MyHandler mHandler;
	/**
	 * 1-based page number sent with each request; 1 means the reply replaces the adapter rather
	 * than extending it.
	 */
	private int page = 1;
	/**
	 * Page size sent with each request, and used to turn the reply's total record count into
	 * totalPage.
	 */
	private int rows = 20;
	private String json;
	private ExRecordsAdapter adapter;
	/**
	 * Page count from the last successful reply. It stays 0 until one arrives, so a pull-up before
	 * then only stops the indicator.
	 */
	private int totalPage = 0;
	/**
	 * Set by either pull gesture, so only replies that follow a pull call onRefreshComplete.
	 */
	private boolean isRefresh = false;
	/**
	 * True only while the wait dialog opened in onCreate is up, so the first reply of any kind
	 * dismisses it.
	 */
	private boolean dialogShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exchangerecord);
		context = this;
		mHandler = new MyHandler(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		exrecord = (PullToRefreshListView) findViewById(R.id.exrecord);
		exrecord.setMode(PullToRefreshBase.Mode.BOTH);
		exrecord.setOnRefreshListener(new MyOnRefreshListener());
		// Without a connection no request is made, and the list stays empty until a pull.
		if (CheckNetWork.isConnect(this)) {
			dialogShow();
			dialogShown = true;
			netData();
		} else {
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requests the current page with rows per page; the result arrives through NetWorkCallBack.
	 */
	private void netData() {
		NetWorkHelper
				.getExchangeRecord(Config.password, Config.password, null,
						null, page + "", rows + "", null, new NetWorkCallBack());
	}

	private void dialogDismiss() {
		WaitDialogManager.dismiss(WAITNAME, this);
	}

	private void dialogShow() {
		WaitDialogManager.createDialog(WAITNAME, this);
		WaitDialogManager.show(WAITNAME, this);
	}

	/**
	 * 等待对话框仍存在时将其关闭
	 */
	private void dialogExit() {
		boolean falg = WaitDialogManager.getDialog(WAITNAME);
		if (falg) {
			dialogDismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen closes any wait dialog still showing, even while a request is in
		// flight.
		dialogExit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}

	}

	private void handleMsg(Message msg) {
		// A failed pull-up gives its page back, so the next pull asks for it again.
		if (msg.what >= 2 && msg.what <= 4 && page > 1) {
			page--;
		}
		switch (msg.what) {
		case 1:
			if (isRefresh) {
				isRefresh = false;
				exrecord.onRefreshComplete();
			}
			if (dialogShown) {
				dialogDismiss();
				dialogShown = false;
			}
			// Parses the body that NetWorkCallBack stored in json; the parser also exposes the
			// total record count as a string in util.total.
			ExChangeRecordJsonUtil util = new ExChangeRecordJsonUtil();
			List<ExChangeRecordBean> list = util.prepareJson(json);
			if (list != null && list.size() != 0) {
				if (page == 1) {
					adapter = new ExRecordsAdapter(context, list);
					exrecord.setAdapter(adapter);
				} else if (list.size() > 0) {
					for (ExChangeRecordBean rb : list) {
						adapter.addNewsItem(rb);
					}
					adapter.notifyDataSetChanged();
				}
			}
			// Rounds up to whole pages. For example, total 45 with rows 20 gives 45 / 20 + 1 = 3,
			// while total 40 gives exactly 2.
			totalPage = Integer.parseInt(util.total);
			if (totalPage % rows == 0) {
				totalPage = totalPage / rows;
			} else {
				totalPage = totalPage / rows + 1;
			}
			break;
		case 2:
			if (isRefresh) {
				isRefresh = false;
				exrecord.onRefreshComplete();
			}
			if (dialogShown) {
				dialogDismiss();
				dialogShown = false;
			}
			Toast.makeText(this.context, "客户端或服务器异常", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			if (isRefresh) {
				isRefresh = false;
				exrecord.onRefreshComplete();
			}
			if (dialogShown) {
				dialogDismiss();
				dialogShown = false;
			}
			dialogDismiss();
			Toast.makeText(this.context, "客户端请求异常", Toast.LENGTH_SHORT).show();
			break;
		case 4:
			if (isRefresh) {
				isRefresh = false;
				exrecord.onRefreshComplete();
			}
			if (dialogShown) {
				dialogDismiss();
				dialogShown = false;
			}
			dialogDismiss();
			Toast.makeText(this.context, "服务器返回异常", Toast.LENGTH_SHORT).show();
			break;
		case 5:// 仅结束刷新
			if (isRefresh) {
				isRefresh = false;
				exrecord.onRefreshComplete();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Holds the activity weakly, so a message posted after it is gone is dropped instead of
	 * keeping it alive. It is created in onCreate, so it handles messages on the main thread.
	 */
	static class MyHandler extends Handler {

		WeakReference<ExChangeRecordActivity> mActivity;

		public MyHandler(ExChangeRecordActivity activity) {
			mActivity = new WeakReference<ExChangeRecordActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ExChangeRecordActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMsg(msg);
			}
		}

	}

	/**
	 * Turns network results into handler messages: success stores the body and posts 1, error
	 * codes 0, 1 and 2 post 2, 3 and 4, and any other code posts nothing.
	 */
	class NetWorkCallBack implements NetworkService.NetworkCallback {

		@Override
		public void onSuccess(String content) {
			json = content;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onError(int code) {
			switch (code) {
			case 0:// 客户端或服务器异常
				mHandler.sendEmptyMessage(2);
				break;
			case 1:// 客户端请求异常
				mHandler.sendEmptyMessage(3);
				break;
			case 2:// 服务器返回异常
				mHandler.sendEmptyMessage(4);
				break;
			}
		}
	}

	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isRefresh = true;
			// Stamps the pull-down header with the current date and time as its last-updated
			// label.
			String label = DateUtils.formatDateTime(context,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (CheckNetWork.isConnect(context)) {
				// Resetting to page 1 makes the reply rebuild the adapter from scratch.
				page = 1;
				netData();
			} else {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(5);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isRefresh = true;
			if (CheckNetWork.isConnect(context)) {
				// The next page is fetched while page is below totalPage from the last successful
				// reply. Otherwise message 5 just stops the indicator.
				if (page < totalPage) {
					page++;
					netData();
				} else {
					mHandler.sendEmptyMessage(5);
					Toast.makeText(context, "全部数据加载完成", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				mHandler.sendEmptyMessage(5);
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
