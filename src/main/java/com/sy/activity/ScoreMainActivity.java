/*
 * Runs the score centre screen: the total score, one-time and daily task lists, and links to the
 * shop and the exchange records. Each onResume starts a chain in this order: the one-time task
 * request (OnceCallBack) posts message 7. handleMsg then parses that reply and calls netData,
 * which requests the task list (NetWorkCallBack, message 1). Message 1 fills the total, stores the
 * exchange password in Config and binds the lists to TaskAdapters that are given mHandler. Message
 * 5 reports a claimed score, updates the total locally and reruns netData to reload from the
 * server.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bean.UserBean;
import com.sy.config.Config;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.CustomListView;
import com.sy.util.GetScoreJsonUtil;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.sy.util.OnceTaskJsonUtil;
import com.sy.util.TaskAdapter;
import com.sy.util.TaskJsonUtil;

import java.lang.ref.WeakReference;

public class ScoreMainActivity extends Activity implements View.OnClickListener
{
	private static final String WAITNAME = "ScoreMainActivity";
	private Context context;
	private ImageView back;
	private TextView totalscore;
	private CustomListView oncetask;
	private CustomListView dailytask;
	private RelativeLayout exchange_score;
	private RelativeLayout record_score;
	/**
	 * Kept as a field because case 5 reads util.gration, which an earlier message 1 must have set.
	 */
	private TaskJsonUtil util;
	private String json;
	private MyHandler mHandler;
	/**
	 * Filled by OnceCallBack before message 7 is posted; handleMsg case 7 reads it.
	 */
	private String onceTaskJson;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scoremain);
		context = this;
		mHandler = new MyHandler(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		totalscore = (TextView) findViewById(R.id.totalscore);
		exchange_score = (RelativeLayout) findViewById(R.id.exchange_score);
		exchange_score.setOnClickListener(this);
		record_score = (RelativeLayout) findViewById(R.id.record_score);
		record_score.setOnClickListener(this);
		dailytask = (CustomListView) findViewById(R.id.dailytask);
		oncetask = (CustomListView) findViewById(R.id.oncetask);

	}

	private void dialogDismiss()
	{
		WaitDialogManager.dismiss(WAITNAME, this);
	}

	private void dialogShow()
	{
		WaitDialogManager.createDialog(WAITNAME, this);
		WaitDialogManager.show(WAITNAME, this);
	}

	private void dialogExit()
	{
		if (WaitDialogManager.getDialog(WAITNAME))
		{
			dialogDismiss();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so the data refreshes after returning from the shop or the records
		// screen. This request is made without the connectivity check that netData performs.
		NetWorkHelper.onceTask(UserBean.getInstance().uerId,
				new OnceCallBack());
	}

	private void netData()
	{
		if (CheckNetWork.isConnect(this))
		{
			// The wait dialog stays up until handleMsg handles message 1 or one of the error
			// messages 2 to 4.
			dialogShow();
			NetWorkHelper.getTask(UserBean.getInstance().uerId,
					new NetWorkCallBack());

		} else
		{
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		dialogExit();
	}

	class NetWorkCallBack implements NetworkService.NetworkCallback
	{

		@Override
		public void onSuccess(String content)
		{
			// Stored before message 1 is posted, so handleMsg can parse it from the field.
			ScoreMainActivity.this.json = content;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onError(int Code)
		{
			switch (Code)
			{
				case 0:
					mHandler.sendEmptyMessage(2);
					break;
				case 1:
					mHandler.sendEmptyMessage(3);
					break;
				case 2:
					mHandler.sendEmptyMessage(4);
					break;
			}
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.exchange_score:
				Intent i = new Intent(context, ShopActivity.class);
				context.startActivity(i);
				break;
			case R.id.record_score:
				Intent ex = new Intent(context, ExChangeRecordActivity.class);
				context.startActivity(ex);
				break;
		}
	}

	static class MyHandler extends Handler
	{
		WeakReference<ScoreMainActivity> mActivity;

		public MyHandler(ScoreMainActivity activity)
		{
			mActivity = new WeakReference<ScoreMainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			ScoreMainActivity activity = mActivity.get();
			if (activity != null)
			{
				activity.handleMsg(msg);
			}
		}
	}

	// 1: task list loaded, 2-4: network errors, 5: score claimed,
	// 6: show wait dialog, 7: one-time task check done, then load tasks
	private void handleMsg(Message msg)
	{
		switch (msg.what)
		{
			case 1:
				dialogDismiss();
				util = new TaskJsonUtil();
				// The parser gets two arrays of drawable ids, with five and three entries.
				util.prepareJson(
						json,
						new int[] { R.drawable.task_register,
								R.drawable.task_write_resume,
								R.drawable.task_word, R.drawable.task_head,
								R.drawable.task_share },
						new int[] { R.drawable.task_login,
								R.drawable.task_share_job,
								R.drawable.task_taodi });

				if (util.success.equals("true"))
				{
					if (util.gration != null)
					{
						totalscore.setText(util.gration + "积分");

					}
					if (util.password != null)
					{
						// Stored globally; ScoreGoodActivity passes Config.password to its
						// ExchangeDialog.
						Config.password = util.password;

					}

					// A list is bound only when it is non-empty, so an empty reply leaves any
					// adapter already set on that view unchanged.
					if (util.oncetasks.size() != 0)
					{
						TaskAdapter adapter = new TaskAdapter(context,
								util.oncetasks, mHandler);
						oncetask.setAdapter(adapter);

					}

					if (util.dailytasks.size() != 0)
					{
						TaskAdapter adapter = new TaskAdapter(context,
								util.dailytasks, mHandler);
						dailytask.setAdapter(adapter);

					}

				}

				break;
			case 2:
				dialogDismiss();
				Toast.makeText(context, "客户端或服务器异常", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				dialogDismiss();
				Toast.makeText(context, "客户端请求异常", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				dialogDismiss();
				Toast.makeText(context, "服务器返回异常", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				GetScoreJsonUtil gutil = new GetScoreJsonUtil();
				String sJson = msg.getData().getString("getScore");
				String score = msg.getData().getString("score");
				gutil.prepareJson(sJson);
				if (gutil.success.equals("true"))
				{
					Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT).show();
					// The new total is the claimed score added to the last loaded total. For
					// example, score "10" and gration "120" show "130积分". Both strings must parse
					// as integers.
					int ts = Integer.parseInt(score)
							+ Integer.parseInt(util.gration);
					totalscore.setText(ts + "积分");
					// Reloads from the server. The wait dialog is not dismissed here, because
					// handleMsg dismisses it when netData's request reports back.
					netData();
				} else
				{
					dialogDismiss();
					Toast.makeText(context, "领取失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 6:
				dialogShow();
				break;
			case 7:
				if (onceTaskJson != null && onceTaskJson.length() != 0)
				{

					OnceTaskJsonUtil outil = new OnceTaskJsonUtil();
					// The activity itself is passed to the parser together with the reply.
					outil.prepareJson(onceTaskJson, this);
				}
				// Called even when the reply is empty. If OnceCallBack reports an error instead,
				// message 7 is never posted, and the task list is not requested on this resume.
				netData();
				break;
		}
	}

	class OnceCallBack implements NetworkService.NetworkCallback
	{
		@Override
		public void onSuccess(String content)
		{
			onceTaskJson = content;
			mHandler.sendEmptyMessage(7);
		}

		@Override
		public void onError(int Code)
		{
			// Uses the same mapping as NetWorkCallBack: codes 0, 1 and 2 become messages 2, 3 and
			// 4.
			switch (Code)
			{
				case 0:
					mHandler.sendEmptyMessage(2);
					break;
				case 1:
					mHandler.sendEmptyMessage(3);
					break;
				case 2:
					mHandler.sendEmptyMessage(4);
					break;
			}
		}

	}
}
