/*
 * Signs the user in, either with email and password or with a uid from QZone or Sina OAuth, then
 * opens a screen chosen by the type extra. Network callbacks never touch views: they store the
 * reply in json or otherLoginJson and post a code to MyHandler. MyHandler hands each code to mess
 * on the main thread. mess shows or dismisses the wait dialog, parses the reply into the UserBean
 * singleton, writes credentials or the OAuth id to preferences, and starts the next activity. Code
 * 20 finishes the activity through the static instance field.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bean.UserBean;
import com.sy.config.Config;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.DoTaskUtil;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService.NetworkCallback;
import com.sy.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;

import java.lang.ref.WeakReference;

public class LoginActivity extends Activity {

	private EditText loginEmail, loginPassword;
	private Button register, login;
	private ImageView back, qqLogin, sinaLogin;
	private TextView getpassword;
	/**
	 * Read from the launching intent: 2 opens favorites after login, 3 opens resume management,
	 * and 1 (or a missing key, which reads as 0) opens nothing further.
	 */
	private int type;
	/**
	 * The callbacks write these before posting code 1 or 5, and mess reads them on the main
	 * thread: json is the password-login reply, otherLoginJson the OAuth reply, otherId the OAuth
	 * uid.
	 */
	private String json, otherLoginJson, otherId;
	private MyHandler mHandler;
	private final static String WAITNAME = "LoginActivity";
	private SharedPreferences spn;

	/**
	 * Overwritten in each onCreate, so it points at the LoginActivity created most recently; code
	 * 20 and the profile toast go through it.
	 */
	public static LoginActivity instance = null;

	/**
	 * Shared by both OAuth buttons; doOauthVerify reports back to the anonymous UMAuthListener
	 * passed in each method below.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.login);

		LoginActivity.instance = this;
		// Created before any listener can post to it; every network path reports through this
		// handler.
		mHandler = new MyHandler(this);

		spn = Config.LOGINPrefere(instance);

		loginEmail = (EditText) findViewById(R.id.login_email);
		loginPassword = (EditText) findViewById(R.id.login_password);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
		register = (Button) findViewById(R.id.loginRegister);
		register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(LoginActivity.this, "LOADING_REGIST");
				Intent i = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(i);
			}
		});
		getpassword = (TextView) findViewById(R.id.getpassword);
		getpassword.setText(Html.fromHtml("<u>忘记密码</u>"));
		getpassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(LoginActivity.this,
						ForgetPasswordActivity.class);
				startActivity(i);
			}
		});
		login = (Button) findViewById(R.id.loginBt);
		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(LoginActivity.this, "LOADING_LOADING");
				// Checks run in order: empty fields, email format, then connectivity. Code 4 (show
				// dialog) is posted only when all three pass, just before the request starts.
				if (loginEmail.getText().length() == 0
						|| loginPassword.getText().length() == 0) {
					Toast.makeText(LoginActivity.this, "用户名或密码不能为空",
							Toast.LENGTH_SHORT).show();

				} else {
					if (Util.isEmail(loginEmail.getText().toString())) {
						if (CheckNetWork.isConnect(LoginActivity.this)) {
							mHandler.sendEmptyMessage(4);
							NetWorkHelper.uerLogin(loginEmail.getText()
									.toString(), loginPassword.getText()
									.toString(), new NetWorkCallback());
						} else {
							// No request is sent on this path, so code 3 only shows a toast and
							// leaves the dialog alone.
							mHandler.sendEmptyMessage(3);
						}
					} else {
						Toast.makeText(LoginActivity.this, "邮箱不正确，请重新输入",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		Intent intent = this.getIntent();
		// getInt gives 0 when the key is absent, and 0 matches none of the branches in mess, so no
		// follow-up screen opens.
		type = intent.getExtras().getInt("type");

		qqLogin = (ImageView) this.findViewById(R.id.qqLogin);
		qqLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doQQOauth();
			}
		});
		sinaLogin = (ImageView) this.findViewById(R.id.sinaLogin);
		sinaLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doOauth();
			}
		});
	}

	private void dialogDismiss() {
		WaitDialogManager.dismiss(WAITNAME, this);
	}

	/**
	 * Creates and then shows the dialog registered under WAITNAME; dialogDismiss and dialogExit
	 * look it up by the same name.
	 */
	private void dialogShow() {
		WaitDialogManager.createDialog(WAITNAME, this);
		WaitDialogManager.show(WAITNAME, this);
	}

	private void dialogExit() {
		// Dismisses only when getDialog reports a dialog under WAITNAME, so calling this from
		// onPause with no dialog open does nothing.
		if (WaitDialogManager.getDialog(WAITNAME)) {
			dialogDismiss();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Static, holding only a weak reference, so queued messages do not keep a finished activity
	 * alive; a message that arrives after the activity is collected is dropped.
	 */
	static class MyHandler extends Handler {

		WeakReference<LoginActivity> mActivity;

		public MyHandler(LoginActivity activity) {
			mActivity = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity activity = mActivity.get();
			if (activity != null) {
				activity.mess(msg);
			}

		}

	}

	private void mess(Message msg) {
		switch (msg.what) {
		case 1:

			dialogDismiss();
			// A null or empty reply leaves the user on this screen with no message; otherwise the
			// boolean from login(json, 1) chooses between saving credentials and showing the error
			// toast.
			if (json != null && !json.equals("")) {
				boolean flag = UserBean.getInstance().login(json, 1);
				if (flag) {
					// Email and password are saved only after UserBean accepts the reply.
					Editor editor = spn.edit();
					editor.putString("username", loginEmail.getText()
							.toString());
					editor.putString("password", loginPassword.getText()
							.toString());
					editor.commit();
					if (type == 1) {

					} else if (type == 2) {
						Intent collecti = new Intent(LoginActivity.this,
								FavoritesActivity.class);
						startActivity(collecti);
					} else if (type == 3) {
						Intent intent = new Intent(LoginActivity.this,
								ResumeManagerActivity.class);
						startActivity(intent);
					}
					// DoTaskUtil is given mHandler, so it can post codes back into mess.
					DoTaskUtil dotask = new DoTaskUtil(LoginActivity.this,
							"login", mHandler);
					dotask.doTask();

				} else {
					Toast.makeText(LoginActivity.this, "邮箱或密码错误",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case 2:
			dialogDismiss();

			Toast.makeText(LoginActivity.this, "网络不给力", Toast.LENGTH_SHORT)
					.show();
			break;
		case 3:
			Toast.makeText(LoginActivity.this, "网络不给力", Toast.LENGTH_SHORT)
					.show();

			break;
		case 4:
			dialogShow();
			break;
		case 5:
			dialogDismiss();
			// Same empty-reply guard as code 1, but otherId is written to preferences before the
			// reply is parsed, so it is saved even when the login below fails.
			if (otherLoginJson != null && !otherLoginJson.equals("")) {

				Editor editor = spn.edit();
				editor.putString("otherId", otherId);
				editor.commit();
				// Parsed with 2 as the second argument, where password login passes 1; on failure
				// the break skips the task run and all navigation.
				if (!UserBean.getInstance().login(otherLoginJson, 2)) {
					Toast.makeText(LoginActivity.this, "登录失败",
							Toast.LENGTH_SHORT).show();
					break;
				}
				DoTaskUtil dotask = new DoTaskUtil(
						LoginActivity.this, "login", mHandler);
				dotask.doTask();

				// Only the exact string 100% counts as a complete profile; any other value sends
				// the user to UpdatePersonalInfoActivity with update set to 2, instead of the
				// screen chosen by type.
				if (UserBean.getInstance().percentage.equals("100%")) {
					if (type == 1) {

					} else if (type == 2) {
						Intent collecti = new Intent(LoginActivity.this,
								FavoritesActivity.class);
						startActivity(collecti);
					} else if (type == 3) {
						Intent intent = new Intent(LoginActivity.this,
								ResumeManagerActivity.class);
						startActivity(intent);
					}

				} else {
					// 完善信息
					Toast.makeText(LoginActivity.instance, "请先完善您的资料，以便HR联系您",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(LoginActivity.this,
							UpdatePersonalInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("update", 2);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			} 
			break;
		case 6:
			dialogDismiss();
			Toast.makeText(LoginActivity.this, "网络不给力", Toast.LENGTH_SHORT)
					.show();
			break;

		case 20:
			// Finishes through the static field, that is, the most recently created LoginActivity.
			LoginActivity.instance.finish();
			break;
		}
	}

	/**
	 * Only stores the body and posts a code; all UI work happens in mess, on the thread that owns
	 * the handler created in onCreate.
	 */
	class NetWorkCallback implements NetworkCallback {
		@Override
		public void onSuccess(String content) {
			json = content;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onError(int Code) {
			// The error code is ignored; every failure ends in the same dismiss and network toast.
			mHandler.sendEmptyMessage(2);
		}
	}

	class OtherLoginCallback implements NetworkCallback {
		@Override
		public void onSuccess(String content) {
			otherLoginJson = content;
			mHandler.sendEmptyMessage(5);
		}

		@Override
		public void onError(int Code) {
			mHandler.sendEmptyMessage(6);
		}
	}

	/**
	 * On a non-empty uid: show the toast and the wait dialog (code 4), send the uid to otherLogin,
	 * whose reply arrives as code 5 or 6, and set qzone_aouth to true in preferences.
	 */
	private void doQQOauth() {

		mController.doOauthVerify(this, SHARE_MEDIA.QZONE,
				new UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

					// Start, error and cancel are silent; only onComplete gives the user feedback.
					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {

						if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
							Toast.makeText(LoginActivity.this, "授权成功.",
									Toast.LENGTH_SHORT).show();
							otherId = value.getString("uid");
							mHandler.sendEmptyMessage(4);
							NetWorkHelper.otherLogin(value.getString("uid"),
									new OtherLoginCallback());
							// The flag is written as soon as the request is sent, before the
							// server replies.
							Editor editor = spn.edit();
							editor.putBoolean("qzone_aouth", true);
							editor.commit();
						} else {
							Toast.makeText(LoginActivity.this, "授权失败",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
				});
	}

	// 新浪
	private void doOauth() {

		// Same flow as doQQOauth, for SHARE_MEDIA.SINA, setting sina_aouth instead.
		mController.doOauthVerify(this, SHARE_MEDIA.SINA, new UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {

				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					Toast.makeText(LoginActivity.this, "授权成功.",
							Toast.LENGTH_SHORT).show();
					otherId = value.getString("uid");
					mHandler.sendEmptyMessage(4);
					NetWorkHelper.otherLogin(value.getString("uid"),
							new OtherLoginCallback());
					Editor editor = spn.edit();
					editor.putBoolean("sina_aouth", true);
					editor.commit();
				} else {
					Toast.makeText(LoginActivity.this, "授权失败",
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Clears a wait dialog that is still open, for example when the activity leaves the screen
		// during a request.
		dialogExit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
