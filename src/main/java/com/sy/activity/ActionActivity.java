/*
 * Shows the vote options of one action passed in the intent and lets a logged-in user tick up to
 * three and submit them, or view results once the action is closed or already voted. The option
 * list JSON comes from ACache under a key per action id, else from the network, else from a
 * bundled asset file when offline. Network callbacks only store the response in a field and post a
 * numbered message. MyHandler then parses, caches, shows or dismisses the shared wait dialog, and
 * opens VoteResultActivity after a successful vote. The codes are: 1 list loaded, 2 list failed, 3
 * show dialog, 4 vote reply, 5 vote failed.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bean.ActionBean;
import com.sy.bean.UserBean;
import com.sy.bean.VoteBean;
import com.sy.cache.util.ACache;
import com.sy.controller.HandlerManager;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.Data;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.sy.util.Util;
import com.sy.util.VoteJsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActionActivity extends Activity {

	private ImageView back;
	private Button join;
	private ListView voteList;
	private Context context;
	/**
	 * Key under which WaitDialogManager keeps this screen's wait dialog; show and dismiss must
	 * pass the same key.
	 */
	private static final String WAITNAME = "ActionActivity";
	/**
	 * Prefix joined with the action id, so each action's option list is cached separately.
	 */
	private static final String VOTEJSON = "vote_json";
	private List<VoteBean> voteBeans;
	private TextView title;
	private ACache mCache;
	private String voteJson;
	private VoteAdapter adapter;
	/**
	 * True only while the list request runs, so either parseVoteJson or message 2 dismisses that
	 * dialog once; vote requests are dismissed directly in messages 4 and 5.
	 */
	private boolean dialogShowing = false;
	private TextView vote_tip;
	/**
	 * Kept in step with selectedPositions: a tick adds the vote id and the position string, and an
	 * untick removes both.
	 */
	private ArrayList<String> selectedIds;
	private List<String> selectedPositions;
	private String resultJson;
	private ActionBean actionBean;
	private RelativeLayout action_del;
	private MyHandler handler;
	private HandlerManager handlerManager;

	private void dialogDismiss() {
		WaitDialogManager.dismiss(WAITNAME, this);
	}

	/**
	 * The dialog is created before it is shown, under the same key.
	 */
	private void dialogShow() {
		WaitDialogManager.createDialog(WAITNAME, this);
		WaitDialogManager.show(WAITNAME, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.joinaction);
		context = this;
		handler = new MyHandler(this);
		Intent i = getIntent();
		// Precondition: the intent carries an "action" extra holding a serialized ActionBean.
		actionBean = (ActionBean) (i.getExtras().get("action"));
		title = (TextView) findViewById(R.id.title);
		title.setText("参与投票");
		mCache = ACache.get(ActionActivity.this);
		voteList = (ListView) findViewById(R.id.voteList);
		join = (Button) findViewById(R.id.join);
		vote_tip = (TextView) findViewById(R.id.vote_tip);
		// Three cases set the button and tip: is_close "1", joinStatus "true", or otherwise open
		// for voting.
		if (actionBean.is_close.equals("1")) {
			join.setText("查看结果");
			vote_tip.setTextColor(Color.RED);
			vote_tip.setText("温馨提示：活动已经结束");
		} else {
			if (actionBean.joinStatus.equals("true")) {
				join.setText("查看结果");
				vote_tip.setTextColor(Color.RED);
				vote_tip.setText("温馨提示：您已经投过票");
			} else {
				join.setText("投票");
				vote_tip.setText("温馨提示：每位用户最多可投3票");
			}
		}
		join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A closed action sends the request with null choices and no login check; its
				// reply goes through message 4 like a vote.
				if (actionBean.is_close.equals("1")) {
					NetWorkHelper.vote(UserBean.getInstance().uerId,
							actionBean.id, null, new VoteCallBack());
				} else {
					if (UserBean.getInstance().uerId != null) {
						if (actionBean.joinStatus.equals("true")) {
							handler.sendEmptyMessage(3);
							NetWorkHelper.vote(UserBean.getInstance().uerId,
									actionBean.id, null, new VoteCallBack());
						} else {
							// selectedIds only exists once a non-empty vote list has been parsed;
							// before that nothing can be ticked.
							if (selectedIds != null && selectedIds.size() != 0) {
								// Joins ids with commas and no trailing one, e.g. ["7","9","12"]
								// becomes "7,9,12".
								StringBuffer sb = new StringBuffer();
								for (int k = 0; k < selectedIds.size(); k++) {
									if (k != selectedIds.size() - 1) {
										sb.append(selectedIds.get(k));
										sb.append(",");
									} else {
										sb.append(selectedIds.get(k));
									}
								}
								handler.sendEmptyMessage(3);
								NetWorkHelper.vote(UserBean.getInstance().uerId,
										actionBean.id, sb.toString(),
										new VoteCallBack());
							} else {
								Toast.makeText(context, "请选择您要投票的选项", Toast.LENGTH_SHORT)
										.show();
							}
						}
					} else {
						Toast.makeText(context, "您未登录，请先登录", Toast.LENGTH_SHORT)
								.show();
					}
				}

			}
		});
		action_del = (RelativeLayout) findViewById(R.id.action_del);
		action_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(context, ActionDetailsActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("action", actionBean);
				i.putExtras(b);
				context.startActivity(i);
			}
		});
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionActivity.this.finish();
			}
		});
		// A cache hit is parsed at once with no dialog; the network is only tried on a miss, and
		// the asset file only when offline.
		String cacheVoteJson = mCache.getAsString(VOTEJSON + actionBean.id, this);
		if (cacheVoteJson != null) {
			parseVoteJson(cacheVoteJson);
		} else {
			if (CheckNetWork.isConnect(context)) {
				dialogShowing = true;
				handler.sendEmptyMessage(3);
				NetWorkHelper.getVoteList(UserBean.getInstance().uerId,
						actionBean.id, Util.getResolution(
								Util.getWindowWidth(context),
								Util.getWindowHeight(context)),
						new NetWorkCallBack());
			} else {
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
				String fileName = "vote_data.txt";
				String assetVoteJson = Data.readAssetsTxtFile(context, fileName);
				if (assetVoteJson != null && !assetVoteJson.equals("")) {
					parseVoteJson(assetVoteJson);
				}
			}
		}
	}

	/**
	 * Dismisses the list dialog if it is open, then installs the adapter and tick rules only when
	 * success is "true" and the list is non-empty; any other success value toasts util.content,
	 * and a null success does nothing.
	 */
	private void parseVoteJson(String jsonStr) {
		VoteJsonUtil util = new VoteJsonUtil();
		voteBeans = util.prepareVote(jsonStr);
		if (dialogShowing) {
			dialogDismiss();
			dialogShowing = false;
		}
		if (util.success != null) {
			if (util.success.equals("true")) {
				if (voteBeans.size() != 0) {
					adapter = new VoteAdapter(context, voteBeans);
					voteList.setAdapter(adapter);
					selectedIds = new ArrayList<String>();
					selectedPositions = new ArrayList<String>();
					voteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Ticking works only while joinStatus is "false"; message 4 sets it to
							// "true" after a successful vote, which freezes the list.
							if (actionBean.joinStatus.equals("false")) {
								// A new tick is allowed while fewer than three are chosen; at
								// three, only rows already chosen can be toggled, which unticks
								// them. E.g. with positions 0, 2 and 5 chosen, tapping 2 unticks
								// it and tapping 4 shows the toast.
								if (selectedIds.size() < 3
										|| containsPosition(position,
												selectedPositions)) {
									// The holder is the tag set in getView; isSelected records the
									// new state so the row redraws correctly after recycling.
									ViewHolder holder = (ViewHolder) view
											.getTag();
									holder.cb.toggle();
									adapter.isSelected
											.put(position, holder.cb.isChecked());
									if (holder.cb.isChecked()) {
										selectedIds.add(voteBeans.get(position)
												.getVoteId());
										selectedPositions.add(position + "");
									} else {
										selectedIds.remove(voteBeans.get(
												position).getVoteId());
										// position + "" is a String, so this is remove(Object)
										// matching the stored string, not removal by index.
										selectedPositions.remove(position + "");
									}
								} else {
									Toast.makeText(context, "最多选择三项",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				}
			} else {
				Toast.makeText(context, "" + util.content, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Parses each stored string back to an int and scans linearly; the list holds at most three
	 * entries.
	 */
	private static boolean containsPosition(int position, List<String> list) {
		for (int i = 0; i < list.size(); i++) {
			String current = list.get(i);
			if (position == Integer.parseInt(current)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The callback only stores the body and posts a code, so parsing and UI work run in
	 * handleMessage on the thread whose looper the handler was built with, the one that ran
	 * onCreate.
	 */
	class NetWorkCallBack implements NetworkService.NetworkCallback {
		@Override
		public void onSuccess(String content) {
			voteJson = content;
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onError(int errorCode) {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Same pattern for vote replies: body kept in resultJson, then code 4, or 5 on error.
	 */
	class VoteCallBack implements NetworkService.NetworkCallback {
		@Override
		public void onSuccess(String content) {
			resultJson = content;
			handler.sendEmptyMessage(4);
		}

		@Override
		public void onError(int errorCode) {
			handler.sendEmptyMessage(5);
		}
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
	}

	/**
	 * isSelected maps each position to its checked state; init resets every position to false.
	 */
	class VoteAdapter extends BaseAdapter {
		private List<VoteBean> voteBeans;
		private Context context;
		private LayoutInflater mInflater;
		public SparseBooleanArray isSelected;

		public VoteAdapter(Context context, List<VoteBean> voteBeans) {
			this.context = context;
			this.voteBeans = voteBeans;
			mInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			init();
		}

		public void init() {
			isSelected = new SparseBooleanArray();
			for (int i = 0; i < voteBeans.size(); i++) {
				isSelected.put(i, false);
			}

		}

		@Override
		public int getCount() {
			return voteBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return voteBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is built and the views are looked up on each call, and the tag is
			// replaced, so a recycled row never keeps an old holder.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.action_vote_item, null);
			}
			VoteBean vb = voteBeans.get(position);
			holder.voteName = (TextView) convertView.findViewById(R.id.voteName);
			holder.voteName.setText(vb.getName()+"");
			holder.cb = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
			holder.image = (ImageView) convertView.findViewById(R.id.voteImage);
			// Restores the tick from isSelected so a recycled row does not show another row's
			// state.
			holder.cb.setChecked(isSelected.get(position));
			convertView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.list_rect_selector));
			return convertView;
		}
	}

	class ViewHolder {
		public TextView voteName = null;
		public CheckBox cb = null;
		public ImageView image = null;
	}

	/**
	 * Holds the activity weakly, so a message that arrives after the activity is collected is
	 * dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<ActionActivity> mActivity;

		public MyHandler(ActionActivity activity) {
			mActivity = new WeakReference<ActionActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ActionActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				if (activity.voteJson == null || activity.voteJson.equals("")) {
					break;
				}
				activity.parseVoteJson(activity.voteJson);
				// Stored under the per-action key that onCreate reads first.
				activity.mCache.put(VOTEJSON + activity.actionBean.id, activity.voteJson);
				break;
			case 2:
				if (activity.dialogShowing) {
					activity.dialogDismiss();
					activity.dialogShowing = false;
				}
			    Toast.makeText(activity,"网络不给力",Toast.LENGTH_SHORT).show();
				break;
			case 3:
				activity.dialogShow();
				break;
			case 4:
				VoteJsonUtil resultUtil = new VoteJsonUtil();
				// Only success and content are read from this parse; the returned list is ignored.
				resultUtil.prepareVote(activity.resultJson);
				activity.dialogDismiss();
				if (resultUtil.success != null) {
					if (resultUtil.success.equals("true")) {
						Intent i = new Intent(activity, VoteResultActivity.class);
						Bundle b = new Bundle();
						b.putString("json", activity.resultJson);
						i.putExtras(b);
						activity.startActivity(i);
						// Updating the bean sends later taps down the "view results" branch.
						activity.actionBean.joinStatus = "true";
						// Labels change only for an open action; a closed one already shows the
						// results wording.
						if (activity.actionBean.is_close.equals("0")) {
							activity.join.setText("查看结果");
							activity.vote_tip.setText("温馨提示：您已经投过票");
							activity.vote_tip.setTextColor(Color.RED);
						}
						// Resets every row to unchecked; with no vote list shown there is no row.
						if (activity.adapter != null) {
							activity.adapter.init();
							activity.adapter.notifyDataSetChanged();
						}
						// Posts code 4 to whatever HandlerManager has registered as "actionview".
						activity.handlerManager= new HandlerManager();
						activity.handlerManager.send("actionview", 4);
					} else {
						Toast.makeText(activity, ""+ resultUtil.content,Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 5:
				activity.dialogDismiss();
				Toast.makeText(activity,"网络不给力",Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
