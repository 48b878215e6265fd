/*
 * Requests a password reset for the entered email and, when the server answers "true", opens
 * Forget_ChangePasswordActivity and closes itself. The click handler checks for a non-empty email
 * and a network connection, posts message 3 so MyHandler shows the wait dialog, then calls
 * NetWorkHelper.forgetPassword. NetWorkCallBack stores the reply in json and posts 1 for success
 * or 2 for error. handleMsg parses the reply with OpinionJsonUtil, dismisses the dialog and shows
 * the server's content text.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.sy.util.OpinionJsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends Activity {
	private ImageView back;
	private EditText forgetEmail;
	private RelativeLayout forgetLayout;
	private MyHandler mHandler;
	private String json;
	private static final String WAITNAME = "ForgetPasswordActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgetpassword);

		mHandler = new MyHandler(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		forgetEmail = (EditText) findViewById(R.id.forgetEmail);
		forgetLayout = (RelativeLayout) findViewById(R.id.forgetLayout);
		forgetLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty email field or no network only shows a toast; no request is sent.
				if (forgetEmail.getText().toString().length() != 0) {
					if (CheckNetWork.isConnect(ForgetPasswordActivity.this)) {
						// The dialog is shown through a handler message before the request starts.
						mHandler.sendEmptyMessage(3);
						NetWorkHelper.forgetPassword(forgetEmail.getText()
								.toString(), new NetWorkCallBack());
					} else {
						Toast.makeText(ForgetPasswordActivity.this,
								"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ForgetPasswordActivity.this, "请填写你注册时的邮箱",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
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
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		dialogExit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Holds the activity weakly and forwards to handleMsg only while it still exists.
	 */
	static class MyHandler extends Handler {
		WeakReference<ForgetPasswordActivity> mActivity;

		public MyHandler(ForgetPasswordActivity activity) {
			mActivity = new WeakReference<ForgetPasswordActivity>(activity);
		}

		public void handleMessage(Message msg) {
			ForgetPasswordActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMsg(msg);
			}
		}
	}

	/**
	 * Case 1 dismisses the dialog whether or not parsing ran. A "true" result toasts the server
	 * message and moves to the change-password screen. A "false" result only toasts it, and any
	 * other or missing value shows nothing. Case 2 is a network error, and case 3 shows the
	 * dialog.
	 */
	private void handleMsg(Message msg) {
		switch (msg.what) {
		case 1:
			OpinionJsonUtil util = new OpinionJsonUtil();
			if (json != null && !json.equals("")) {
				util.prepareOpinion(json);
			}
			dialogDismiss();
			if (util.success != null) {
				if (util.success.equals("true")) {
					Toast.makeText(this, util.content, Toast.LENGTH_SHORT)
							.show();
					Intent i = new Intent(this,
							Forget_ChangePasswordActivity.class);
					startActivity(i);
					finish();
				} else if (util.success.equals("false")) {
					Toast.makeText(this, util.content, Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case 2:
			dialogDismiss();
			Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			dialogShow();
			break;
		}
	}

	// 网络回调
	class NetWorkCallBack implements NetworkService.NetworkCallback {

		@Override
		public void onSuccess(String content) {
			// The reply is kept in the field so handleMsg can read it when message 1 is handled.
			json = content;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onError(int Code) {
			mHandler.sendEmptyMessage(2);
		}
	}
}
