/*
 * Sends user feedback to the server and shows the outcome. Along with the feedback it sends the
 * optional email and phone, the app version and the Android system version. The click listener
 * posts code 3 to show the wait dialog and then starts NetWorkHelper.opinion. NetWorkCallBack
 * stores the reply in json and posts 1, or posts 2 on error. MyHandler forwards both codes to
 * handleMsg on the main thread, which dismisses the dialog and then either finishes or shows a
 * toast.
 */
package com.sy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService.NetworkCallback;
import com.sy.util.OpinionJsonUtil;
import com.sy.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class OpinionActivity extends Activity {

	private final static String WAITNAME = "OpinionActivity";

	private ImageView back;
	private EditText opinionEdit;
	private Button opinionSend;
	private EditText opinionEmail;
	private EditText opinionPhone;

	/**
	 * Written by NetWorkCallBack just before it posts code 1, and read only in handleMsg case 1.
	 */
	private String json;

	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.opinion);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OpinionActivity.this.finish();
			}
		});

		opinionEdit = (EditText) this.findViewById(R.id.opinionEdit);
		opinionSend = (Button) this.findViewById(R.id.opinionSend);
		opinionSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the feedback text is required; email and phone are sent exactly as typed,
				// even when empty.
				if (opinionEdit.getText().toString().length() == 0) {
					Toast.makeText(OpinionActivity.this, "请先填写您宝贵的意见",
							Toast.LENGTH_SHORT).show();
				} else {
					if (CheckNetWork.isConnect(OpinionActivity.this)) {
						// Code 3 is posted before the request starts, so the show reaches the
						// queue ahead of any result code and the dismiss in 1 or 2 comes after it.
						handler.sendEmptyMessage(3);
						NetWorkHelper.opinion(opinionEdit.getText().toString(),
								opinionEmail.getText().toString(),
								opinionPhone.getText().toString(),
								Util.getAppVersion(OpinionActivity.this),
								"android:" + Util.getSysVersion(),
								new NetWorkCallBack());
					} else {
						Toast.makeText(OpinionActivity.this, "网络不给力",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// Looked up after the click listener is set, which is fine because the listener reads them
		// only on a click, after onCreate has returned.
		opinionEmail = (EditText) this.findViewById(R.id.opinionEmail);
		opinionPhone = (EditText) this.findViewById(R.id.opinionPhone);
		handler = new MyHandler(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Dismisses the wait dialog if a request is still pending when the activity leaves the
		// foreground.
		dialogExit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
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

	private void handleMsg(Message msg) {
		switch (msg.what) {
		// 反馈结果
		case 1:
			OpinionJsonUtil jsonUtil = new OpinionJsonUtil();
			// For a null or empty body, prepareOpinion is skipped and the new OpinionJsonUtil is
			// checked as it is.
			if (json != null && !json.equals("")) {
				jsonUtil.prepareOpinion(json);
			}
			dialogDismiss();
			// Only the exact strings true and false are acted on: true thanks the user and
			// finishes, false shows the server's content text, and null or any other value just
			// dismisses the dialog.
			if (jsonUtil.success != null) {
				if (jsonUtil.success.equals("true")) {
					Toast.makeText(OpinionActivity.this, "反馈成功，感谢您宝贵的意见",
							Toast.LENGTH_SHORT).show();
					OpinionActivity.this.finish();
				} else if (jsonUtil.success.equals("false")) {
					Toast.makeText(OpinionActivity.this, jsonUtil.content,
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// 网络不给力
		case 2:
			dialogDismiss();
			Toast.makeText(OpinionActivity.this, "网络不给力", Toast.LENGTH_SHORT)
					.show();

			break;
		case 3:
			dialogShow();
			break;
		}
	}

	/**
	 * Holds the activity weakly, so a reply that arrives after the activity is gone is dropped
	 * instead of touching its views.
	 */
	static class MyHandler extends Handler {
		WeakReference<OpinionActivity> mActivity;

		public MyHandler(OpinionActivity activity) {
			mActivity = new WeakReference<OpinionActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			OpinionActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMsg(msg);
			}
		}
	}

	class NetWorkCallBack implements NetworkCallback {
		@Override
		public void onSuccess(String content) {
			json = content;
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onError(int Code) {
			// The error code is not used; every failure gives the same network toast.
			handler.sendEmptyMessage(2);
		}
	}
}
