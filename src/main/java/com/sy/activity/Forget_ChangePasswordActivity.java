/*
 * Form that sets a new password after a reset, using the email, the old password and the new
 * password typed twice. onClick runs the checks in order: all three password fields filled, a new
 * password of at least 6 characters, a matching confirmation, then network access. It then posts
 * message 4 to show the wait dialog and calls NetWorkHelper.changePassword with a null first
 * argument and "1". NetWorkCallBack stores the reply and posts 1 or 2. On "true", handleMsg saves
 * the returned password in the login preferences and closes the screen.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sy.config.Config;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.ChangePasswordJsonUtil;
import com.sy.util.CheckNetWork;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 *找回密码修改密码页面
 */
public class Forget_ChangePasswordActivity extends Activity implements
		View.OnClickListener {
	private EditText registEmailText;
	private ImageView back;
	private Button change;
	private EditText oldpassword;
	private EditText newpassword;
	private EditText surenewpassword;
	private MyHandler mHandler;
	private String json;
	private Context context;
	private static final String WAITNAME = "Forget_ChangePasswordActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgetchangepd);
		context = this;
		mHandler = new MyHandler(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		change = (Button) findViewById(R.id.changePasswordBtn);
		change.setOnClickListener(this);

		registEmailText = (EditText) findViewById(R.id.registEmailText);
		oldpassword = (EditText) findViewById(R.id.oldpassword);
		newpassword = (EditText) findViewById(R.id.newpassword);
		surenewpassword = (EditText) findViewById(R.id.surenewpassword);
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

	@Override
	public void onClick(View v) {
		// Both ids are checked separately, but a view carries only one id, so at most one branch
		// runs.
		if (v.getId() == R.id.back) {
			finish();
		}
		if (v.getId() == R.id.changePasswordBtn) {
			if (oldpassword.getText().toString().length() != 0
					&& newpassword.getText().toString().length() != 0
					&& surenewpassword.getText().toString().length() != 0) {
				// "abc12" has 5 characters and is rejected here; "abc123" has 6 and goes on to the
				// match check.
				if (newpassword.getText().length() < 6) {
					Toast.makeText(context, "密码不能少于6位", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (newpassword.getText().toString()
							.equals(surenewpassword.getText().toString())) {
						if (CheckNetWork.isConnect(this)) {
							// Message 4 shows the wait dialog before the request, and handleMsg
							// dismisses it on reply or error.
							mHandler.sendEmptyMessage(4);
							NetWorkHelper.changePassword(null, registEmailText
									.getText().toString(), oldpassword
									.getText().toString(), newpassword
									.getText().toString(), "1",
									new NetWorkCallBack());
						} else {
							Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(this, "两次输入新密码不一致",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(this, "请填写密码或新密码", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Case 1 parses a non-empty reply with ChangePasswordJsonUtil and always dismisses the dialog.
	 * A "true" result saves the password and finishes. A "false" result toasts the server's
	 * content, and any other value shows nothing. Case 2 reports a network error, and case 4 shows
	 * the dialog.
	 */
	private void handleMsg(Message msg) {
		switch (msg.what) {
		case 1:
			ChangePasswordJsonUtil util = new ChangePasswordJsonUtil();
			if (json != null && !json.equals("")) {
				util.prepareChangePassword(json);
			}
			dialogDismiss();
			if (util.success != null) {
				if (util.success.equals("true")) {
					Toast.makeText(this,
							"修改密码成功，请记住您的新密码:" + util.newpassword,
							Toast.LENGTH_SHORT).show();
					// The saved login password is replaced with the one in the reply, so the
					// stored login data uses the new password; commit writes it synchronously
					// before finish.
					SharedPreferences spn = Config.LOGINPrefere(this);
					SharedPreferences.Editor editor = spn.edit();
					editor.putString("password", util.newpassword);
					editor.commit();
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
		case 4:
			dialogShow();
			break;
		}

	}

	/**
	 * Holds the activity weakly so a pending message does not keep a closed screen alive, and
	 * forwards only while it still exists.
	 */
	static class MyHandler extends Handler {
		WeakReference<Forget_ChangePasswordActivity> mActivity;

		public MyHandler(Forget_ChangePasswordActivity activity) {
			mActivity = new WeakReference<Forget_ChangePasswordActivity>(
					activity);
		}

		public void handleMessage(Message msg) {
			Forget_ChangePasswordActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMsg(msg);
			}
		}
	}

	// 网络回调
	class NetWorkCallBack implements NetworkService.NetworkCallback {

		@Override
		public void onSuccess(String content) {
			// Stored in the field and read by handleMsg when message 1 is handled.
			json = content;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onError(int Code) {
			mHandler.sendEmptyMessage(2);
		}

	}
}
