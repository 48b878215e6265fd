/*
 * Confirms a desktop login from the phone. Tapping web_login shows a wait dialog and sends the
 * sessionId extra with the singleton UserBean's uerId to NetWorkHelper.barcodeLogin.
 * NetWorkCallBack stores the reply in json and posts 1 on success or 2 on error to MyHandler.
 * MyHandler forwards the message to handleMsg only while the activity is still reachable.
 * handleMsg closes the dialog and, for message 1, finishes when the reply's "success" is "true"
 * and shows a failure toast otherwise.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.sy.bean.UserBean;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PC端登录页面
 */
public class WebLoginActivity extends Activity {
	private Button web_login;
	//获取到的要登录的Id
	private String sessionId;
	//等待框tag
	private static final String WAITNAME = "WebLoginActivity";
	//请求网络返回的json
	private String json;

	private MyHandler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weblogin);
		mHandler = new MyHandler(this);
		Intent i = getIntent();
		sessionId = i.getExtras().getString("sessionId");
		
		web_login = (Button) findViewById(R.id.web_login);
		web_login.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialogShow();
				NetWorkHelper.barcodeLogin(sessionId, UserBean.getInstance().uerId, new NetWorkCallBack());
			}
			
		});
		
	}

	private void dialogDismiss() {
		WaitDialogManager.dismiss(WAITNAME, this);
	}

	private void dialogShow() {

		// The dialog is created again before each show, once per tap.
		WaitDialogManager.createDialog(WAITNAME, this);
		WaitDialogManager.show(WAITNAME, this);

	}
	private void handleMsg(Message msg) {
		switch (msg.what) {
		case 1:
			dialogDismiss();
			JSONObject obj;
			// A reply that is not JSON counts as a failed login.
			try {
				obj = new JSONObject(json);
				if(obj !=null){
					String success = obj.optString("success");
					// optString returns "" for a missing key, so a reply without "success" also
					// counts as a failed login.
					if(success.equals("true")){
						Toast.makeText(WebLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{	
						Toast.makeText(WebLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(WebLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			}
			break;
		// A network error only closes the dialog, with no message, and the user can tap again.
		case 2:
			dialogDismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * A static class holding a weak reference, so a queued message does not keep a closed activity
	 * alive.
	 */
	static class MyHandler extends Handler {
		WeakReference<WebLoginActivity> mActivity;

		public MyHandler(WebLoginActivity activity) {
			mActivity = new WeakReference<WebLoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WebLoginActivity activity = mActivity.get();
			// the activity may already have been collected
			if (activity != null) {
				activity.handleMsg(msg);
			}
		}
	}
	class NetWorkCallBack implements NetworkService.NetworkCallback{
		@Override
		public void onSuccess(String content) {

			// json is set before message 1 is posted, so handleMsg parses this reply.
			json = content;
			Log.i("barcodeLogin", json);
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onError(int Code) {
			mHandler.sendEmptyMessage(2);
		}
	}
}
