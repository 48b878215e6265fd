/*
 * Shows a pull-down-to-refresh list of events filled from one of three sources: cached JSON when
 * Config.ACTION_START is off, a network fetch when it is on or the cache is empty, and a bundled
 * asset file when offline. Network callbacks store the response in json and post numbered messages
 * to a Handler, so parsing and view updates happen on the handler's thread. paresActionJson builds
 * a new adapter for each successful non-empty result and copies it into the static actList. Each
 * row has buttons that open ActionActivity or ActionDetailsActivity with the row's ActionBean.
 */
package com.sy.gznewszhaopin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sy.activity.ActionActivity;
import com.sy.activity.ActionDetailsActivity;
import com.sy.bean.ActionBean;
import com.sy.bean.UserBean;
import com.sy.cache.util.ACache;
import com.sy.config.Config;
import com.sy.controller.HandlerManager;
import com.sy.controller.WaitDialogManager;
import com.sy.util.ActionJsonUtil;
import com.sy.util.CheckNetWork;
import com.sy.util.CommonUtil;
import com.sy.util.Data;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.sy.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ActionView.java
 * @Description: 类描述: 活动中心
 */
public class ActionView extends CommonFragment {

	private Context context;
	private PullToRefreshListView actionList;
	/**
	 * Static, so the list outlives any one fragment instance. It is cleared and refilled on each
	 * successful non-empty parse.
	 */
	private static List<ActionBean> actList = new ArrayList<ActionBean>();
	/**
	 * Set by a pull-down and cleared by whichever parse, error or offline message ends the refresh
	 * animation.
	 */
	private boolean isRefresh = false;
	private HandlerManager hm;
	private static final String WAITNAME = "ActionView";
	private View view;
	private boolean dialogShown = false;
	private List<ActionBean> abs;
	private Handler handler;
	private ACache mCache;
	private String cacheActionJson;
	/**
	 * Latest network response body. NetWorkCallBack.onSuccess writes it before sending message 1,
	 * and the handler reads it.
	 */
	private String json;
	/**
	 * Key under which the last successful response is stored in ACache and read back on the next
	 * creation.
	 */
	private static final String ACTION_JSON = "action_json";

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config.EAXT = false;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in a field so onActivityCreated can find the list inside it.
		view = inflater.inflate(R.layout.action, null);
		Config.EAXT = false;
		return view;

	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();

		// Created without a Looper argument, so it binds to the thread running onActivityCreated.
		// Callbacks post here instead of touching views directly.
		handler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					// Null or empty responses keep the current list and end the wait as a failed
					// request does. Clearing ACTION_START makes the next creation use the cache
					// written below.
					if (json != null && !json.equals("")) {
						// 已有新数据
						Config.ACTION_START = false;
						paresActionJson(json);
						mCache.put(ACTION_JSON, json);
						break;
					}
				// Reached from onError, and also by fall-through from case 1 when json is empty.
				// An empty body therefore shows the same network toast as an error.
				case 2:
					if (isRefresh) {
						isRefresh = false;
						actionList.onRefreshComplete();
					}

					// dialogShown is true only while the wait dialog from the first load is open.
					if (dialogShown) {
						dialogDismiss();
						dialogShown = false;
					}
					Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
					break;
				// Only ends a pending refresh animation. It is sent when a pull-down happens while
				// offline.
				case 3:
					if (isRefresh) {
						isRefresh = false;
						actionList.onRefreshComplete();
					}
					break;
				// Starts a fetch without a wait dialog. The result comes back through
				// NetWorkCallBack as message 1 or 2.
				case 4:
					// 获取活动列表
					NetWorkHelper.getActionList(
							UserBean.getInstance().uerId,
							Util.getResolution(Util.getWindowWidth(context),
									Util.getWindowHeight(context)),
							new NetWorkCallBack());
					break;
				}
			};
		};
		hm = new HandlerManager();
		hm.put("actionview", handler);
		actionList = (PullToRefreshListView) view.findViewById(R.id.actionList);
		// Only pull-down is enabled, which is why onPullUpToRefresh can stay empty.
		actionList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		actionList.setOnRefreshListener(new MyOnRefreshListener());
		// 是否开启活动页面
		mCache = ACache.get(context);
		cacheActionJson = mCache.getAsString(ACTION_JSON, context);
		// The cache is used only when ACTION_START is false and the cached string is non-empty.
		// For example, if ACTION_START is true, the list is fetched from the network even when a
		// cache exists.
		if (!Config.ACTION_START && cacheActionJson != null
				&& !cacheActionJson.equals("")) {
			// 有缓存并且活动页开关没有开启
			paresActionJson(cacheActionJson);
		} else {
			// 查看网络是否可用
			if (CheckNetWork.isConnect(context)) {
				// Setting dialogShown lets the first parse or error close this dialog.
				dialogShow();
				dialogShown = true;
				NetWorkHelper.getActionList(
						UserBean.getInstance().uerId,
						Util.getResolution(Util.getWindowWidth(context),
								Util.getWindowHeight(context)),
						new NetWorkCallBack());
			} else {
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
				// Offline fallback to events bundled in the assets file. A null or empty read
				// leaves the list empty.
				String fileName = "activity_data.txt";
				String fileJson = Data.readAssetsTxtFile(context, fileName);
				if (fileJson != null && !fileJson.equals("")) {
					paresActionJson(fileJson);
				}
			}
		}
	}

	/**
	 * @Title paresActionJson
	 * @Description 解析活动列表json
	 * @param json
	 * @return void
	 */
	private void paresActionJson(String json) {
		// A new ActionJsonUtil is made for each call, so its success flag and content reflect only
		// this json.
		ActionJsonUtil util = new ActionJsonUtil();
		abs = util.prepareAction(json);
		// The dialog is closed before success is checked, so a failed parse still ends the
		// first-load wait.
		if (dialogShown) {
			dialogDismiss();
			dialogShown = false;
		}
		// Only a parsed success flag leads to a toast or to the end of a refresh.
		if (util.getSuccess() != null) {
			if (util.getSuccess().equals("true")) {
				if (abs.size() != 0) {
					ActionAdapter adapter = new ActionAdapter(context, abs);
					actionList.setAdapter(adapter);

					if (actList != null) {
						if (actList.size() > 0) {
							actList.clear();
						}
						// actList gets its own copy of the references, so clearing it later does
						// not empty the list held by the adapter.
						actList.addAll(abs);
					}

				} else {
					Toast.makeText(context, "最近没有活动", Toast.LENGTH_SHORT).show();
				}

			} else {
				// On a "false" result the server's content text is shown as is. Concatenating with
				// "" turns a null content into the text "null".
				Toast.makeText(context, "" + util.getContent(),
						Toast.LENGTH_SHORT).show();
			}
			if (isRefresh) {
				isRefresh = false;
				actionList.onRefreshComplete();
			}

		}

	}

	/**
	 * @Title dialogDismiss
	 * @Description 销毁dialog
	 * @return void
	 */
	private void dialogDismiss() {
		// Dialogs are looked up by WAITNAME, so dialogShow and dialogDismiss must use the same
		// key.
		WaitDialogManager.dismiss(WAITNAME, getActivity());
	}

	/**
	 * @Title dialogShow
	 * @Description 显示dialog
	 * @return void
	 */
	private void dialogShow() {
		WaitDialogManager.createDialog(WAITNAME, getActivity());
		WaitDialogManager.show(WAITNAME, getActivity());
	}

	/**
	 * Adapter over one parsed list. Each row shows the event name, an optional local image and two
	 * buttons bound to that row's ActionBean.
	 */
	class ActionAdapter extends BaseAdapter {
		private Context context;
		private List<ActionBean> abs;
		private LayoutInflater mInflater;

		public ActionAdapter(Context context, List<ActionBean> abs) {
			this.context = context;
			this.abs = abs;
			this.mInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return abs.size();
		}

		@Override
		public Object getItem(int position) {
			return abs.get(position);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Listeners are set again on every call, so a recycled row's buttons always carry this
			// position's bean.
			if (convertView != null) {
				view = convertView;
			} else {
				view = mInflater.inflate(R.layout.action_item, null);
			}

			final ActionBean ab = abs.get(position);

			ImageView action_ad = (ImageView) view.findViewById(R.id.action_ad);

			// When offline with a cached response, every row shows the same file ad0.jpg from the
			// root path. If decoding returns null, the image view keeps whatever it already had.
			if (!CheckNetWork.isConnect(context) && cacheActionJson != null
					&& !cacheActionJson.equals("")) {
				String myJpgPath = CommonUtil.getRootFilePath() + "/ad0.jpg";
				Bitmap bm = BitmapFactory.decodeFile(myJpgPath);
				if (bm != null) {
					action_ad.setImageBitmap(bm);
				}

			}

			TextView action_name = (TextView) view
					.findViewById(R.id.action_name);
			action_name.setText(ab.name);
			Button join = (Button) view.findViewById(R.id.join);
			join.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(context, ActionActivity.class);
					Bundle b = new Bundle();
					// The bean travels as a Serializable extra under the key "action". The
					// introduce button below uses the same key.
					b.putSerializable("action", ab);
					i.putExtras(b);
					context.startActivity(i);
				}
			});
			Button introduce = (Button) view.findViewById(R.id.introduce);
			introduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(context, ActionDetailsActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("action", ab);
					i.putExtras(b);
					context.startActivity(i);
				}
			});
			setBackgroundDrawable(view, R.drawable.allround);

			return view;
		}

		/**
		 * Loads the drawable through the fragment's getResources(), which requires the fragment to
		 * be attached when a row is drawn.
		 */
		@SuppressWarnings("deprecation")
		private void setBackgroundDrawable(View view, int resID) {
			view.setBackgroundDrawable(getResources().getDrawable(resID));
		}
	}

	class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Set before fetching so the handler or parse step knows to end the refresh animation.
			isRefresh = true;

			// Do work to refresh the list here.
			String label = DateUtils.formatDateTime(context,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			if (CheckNetWork.isConnect(context)) {
				NetWorkHelper.getActionList(UserBean.getInstance().uerId, Util
						.getResolution(Util.getWindowWidth(context),
								Util.getWindowHeight(context)),
						new NetWorkCallBack());
			} else {
				// 网络不可用
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
				// Offline, no callback will arrive, so message 3 is the only thing that stops the
				// animation.
				handler.sendEmptyMessage(3);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

	}

	/**
	 * Hands results to the handler instead of updating views. A null body on success posts no
	 * message at all.
	 */
	class NetWorkCallBack implements NetworkService.NetworkCallback {
		@Override
		public void onSuccess(String content) {
			if (content != null) {
				json = content;
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		public void onError(int Code) {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 程序统计
		MobclickAgent.onPause(context);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 程序统计
		MobclickAgent.onResume(context);

	}
}
