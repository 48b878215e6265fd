/*
 * Shows a paged list of public messages in a pull-to-refresh list, loading the first page from
 * cache, the network, or a bundled asset file. Network replies arrive through NetWorkCallBack,
 * which stores the body in json and posts a what code to the Handler built in onActivityCreated.
 * handleMsg then parses, caches or reports failure on that handler's thread. pagenum, totalPage,
 * isRefresh and dialogShown are shared by the refresh listener, the callback path and
 * parseMessageJson, and init needs view from onCreateView.
 */
package com.sy.gznewszhaopin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sy.activity.MessageDetailsActivity;
import com.sy.bean.MessageBean;
import com.sy.cache.util.ACache;
import com.sy.config.Config;
import com.sy.controller.WaitDialogManager;
import com.sy.util.CheckNetWork;
import com.sy.util.Data;
import com.sy.util.MessageAdapter;
import com.sy.util.MessageJsonUtil;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageView extends CommonFragment {
	private static final String WAITNAME = "MessageView";
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept in view so init can find the list in it, so onActivityCreated
		// relies on this having run first.
		view = inflater.inflate(R.layout.message, null);
		Config.EAXT = false;
		return view;
	}

	private Context context;

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// The handler is built here on the main thread, so network callbacks that post to it have
		// handleMsg run on the main thread rather than on the callback's thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handleMsg(msg);
			};
		};
		// init must come before getMsgCache, which may parse at once and set an adapter on
		// messagelistview.
		init();
		getMsgCache();
	}

	private Handler handler;
	private PullToRefreshListView messagelistview;
	private MessageAdapter adapter;

	private void init() {
		messagelistview = (PullToRefreshListView) view
				.findViewById(R.id.messagelistview);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page;
		// MyOnRefreshListener handles both.
		messagelistview.setMode(PullToRefreshBase.Mode.BOTH);
		messagelistview.setOnRefreshListener(new MyOnRefreshListener());
		messagelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(context, MessageDetailsActivity.class);
				Bundle b = new Bundle();
				// Positions reported by this list run one ahead of the adapter list, so arg2 - 1
				// picks the clicked bean: a click at arg2 = 1 sends the first message.
				b.putSerializable("message", adapter.getList()
						.get(arg2 - 1));
				i.putExtras(b);
				context.startActivity(i);
			}
		});
	}

	private static final String MESSAGE_JSON = "message_json";
	private String json;
	/**
	 * 1-based page to request; raised before a pull-up request and lowered again in handleMsg if
	 * that request fails.
	 */
	private int pagenum = 1;
	private List<MessageBean> mbs;
	/**
	 * Page size; it has to agree with the "20" sent in getMsgNet for totalPage to come out right.
	 */
	private final int size = 20;
	private int total = 0;
	private int totalPage = 0;
	/**
	 * Set when a pull gesture starts so that the reply, or message 3, knows to call
	 * onRefreshComplete.
	 */
	private boolean isRefresh = false;
	private boolean dialogShown = false;
	private ACache mCache;

	/**
	 * Runs on the handler's thread: 1 means a body arrived in json, 2 a failed request, and 3 only
	 * that a pending refresh gesture must be closed.
	 */
	private void handleMsg(Message msg) {
		switch (msg.what) {
		case 1:
			// Empty bodies are neither parsed nor cached, and end the wait as a failed request
			// does. Clearing MESS_START lets getMsgCache use the cache next time.
			if (json != null && !json.equals("")) {
				Config.MESS_START = false;
				parseMessageJson(json);
				// Only the first page is cached: a cache read shows it as page 1.
				if (pagenum == 1) mCache.put(MESSAGE_JSON, json);
				break;
			}
		case 2:
			if (isRefresh) {
				isRefresh = false;
				messagelistview.onRefreshComplete();
			}
			if (dialogShown) {
				dialogDismiss();
				dialogShown = false;
			}
			// A failed pull-up gives its page back, so the next pull asks for it again.
			if (pagenum > 1) {
				pagenum--;
			}
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			if (isRefresh) {
				isRefresh = false;
				messagelistview.onRefreshComplete();
			}
			break;
		}
	}

	/**
	 * Static, so every MessageView instance shares it and it outlives this one; page 1 replaces
	 * its contents and later pages append to it.
	 */
	private static List<MessageBean> messageList = new ArrayList<MessageBean>();

	/**
	 * Handles cached, asset and network bodies alike. On a "true" success with a non-empty list,
	 * page 1 gets a fresh adapter, while later pages are appended to the adapter made by an
	 * earlier page 1.
	 */
	private void parseMessageJson(String json) {
		MessageJsonUtil mju = new MessageJsonUtil();
		mbs = mju.prepareMessage(json);
		if (dialogShown) {
			dialogDismiss();
			dialogShown = false;
		}
		if (mju.success == null) {
			return;
		}
		if (mju.total.equals("0")) {
			Toast.makeText(context, "暂时没有任何公共消息", Toast.LENGTH_SHORT).show();
		}
		if (mju.success.equals("true")) {
			if (mbs.size() != 0) {
				if (pagenum == 1) {
					adapter = new MessageAdapter(context, mbs);
					messagelistview.setAdapter(adapter);
					if (messageList != null) {
						if (messageList.size() > 0) {
							messageList.clear();
						}
						messageList.addAll(mbs);
					}
				} else {
					// The same string is parsed again into a second list, which is appended both
					// to messageList and to the adapter.
					List<MessageBean> mbs2 = mju.prepareMessage(json);
					if (mbs2.size() > 0) {
						messageList.addAll(mbs2);
						for (int i = 0; i < mbs2.size(); i++) {
							MessageBean mb = mbs2.get(i);
							adapter.addNewsItem(mb);
						}
						adapter.notifyDataSetChanged();
					}
				}
				// total comes from the reply: total 45 with size 20 gives 45 / 20 = 2 plus 1 for
				// the remainder, so totalPage is 3, while total 40 gives exactly 2.
				total = Integer.parseInt(mju.total);
				if (total % size == 0) {
					totalPage = total / size;
				} else {
					totalPage = total / size + 1;
				}
			}
		} else if (mju.success.equals("false")) {
			Toast.makeText(context, "" + mju.content, Toast.LENGTH_SHORT).show();
		}
		if (isRefresh) {
			isRefresh = false;
			messagelistview.onRefreshComplete();
		}
	}

	/**
	 * dialogShown marks that the wait dialog is showing, so whichever of handleMsg or parseMessageJson runs
	 * first dismisses it.
	 */
	private void getMsgCache() {
		mCache = ACache.get(context);
		String cacheMessageJson = mCache.getAsString(MESSAGE_JSON, context);
		// Every path here shows page 1, so later pull-up paging counts on from it.
		pagenum = 1;
		// The cache is used only after a network load has cleared MESS_START in handleMsg.
		// Otherwise the network is tried, and with no connection the bundled asset file is shown.
		if (!Config.MESS_START && cacheMessageJson != null) {
			parseMessageJson(cacheMessageJson);
		} else if (CheckNetWork.isConnect(context)) {
			dialogShown = true;
			dialogShow();
			getMsgNet();
		} else {
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			String fileName = "message_data.txt";
			String fileJson = Data.readAssetsTxtFile(context, fileName);
			if (fileJson != null && !fileJson.equals("")) {
				parseMessageJson(fileJson);
			}
		}
	}

	private void dialogDismiss() {
		WaitDialogManager.dismiss(WAITNAME, getActivity());
	}

	private void dialogShow() {
		WaitDialogManager.createDialog(WAITNAME, getActivity());
		WaitDialogManager.show(WAITNAME, getActivity());
	}

	private void dialogExit() {
		if (WaitDialogManager.getDialog(WAITNAME)) {
			dialogDismiss();
		}
	}

	private void getMsgNet() {
		// The page number is sent as text, and the page size is the literal "20", matching size.
		NetWorkHelper.getMessage(null, "" + pagenum, "20",
				new NetWorkCallBack());
	}

	class NetWorkCallBack implements NetworkService.NetworkCallback {
		@Override
		public void onSuccess(String result) {
			// The body goes through the shared json field rather than the message, so handleMsg
			// reads whichever reply was stored last.
			json = result;
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onError(int code) {
			handler.sendEmptyMessage(2);
		}
	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
		// Closes the wait dialog, if WaitDialogManager still holds one, when the fragment leaves
		// the screen.
		dialogExit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(context);
		super.onResume();
	}

	class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			isRefresh = true;
			String label = DateUtils.formatDateTime(context,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (CheckNetWork.isConnect(context)) {
				// Pull-down always goes back to page 1, which replaces the adapter in
				// parseMessageJson.
				pagenum = 1;
				getMsgNet();
			} else {
				// With no connection, message 3 only closes the refresh indicator.
				handler.sendEmptyMessage(3);
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isRefresh = true;
			if (CheckNetWork.isConnect(context)) {
				// totalPage stays 0 until a non-empty page is parsed, so until then nothing more
				// is asked.
				if (pagenum < totalPage) {
					pagenum++;
					getMsgNet();
				} else {
					handler.sendEmptyMessage(3);
					Toast.makeText(context, "全部数据加载完成", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				handler.sendEmptyMessage(3);
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
