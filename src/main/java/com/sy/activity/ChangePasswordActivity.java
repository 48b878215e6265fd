/*
 * Lets the signed-in user change their password. The button runs local checks in order: all three
 * fields filled, new password at least 6 characters, both new entries equal, and network
 * connected. Only then does it send the request. The network callback stores the reply in json and
 * posts a message code to a handler that holds the activity weakly. Message 4 shows the wait
 * dialog, 2 reports a network error, and 1 parses the reply; on success, 1 saves the new password
 * from the reply into the login preferences and finishes.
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

import com.sy.bean.UserBean;
import com.sy.config.Config;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.ChangePasswordJsonUtil;
import com.sy.util.CheckNetWork;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class ChangePasswordActivity extends Activity implements View.OnClickListener{
	private EditText oldpassword,newpassword,surenewpassword;
	private Button change;
	private ImageView back;
	private Context context;
	private MyHandler mHandler;
	/**
	 * Key under which WaitDialogManager creates, shows and dismisses this screen's wait dialog;
	 * all three calls must use the same key.
	 */
	private static final String WAITNAME="ChangePasswordActivity";
	private String json;
	private void dialogDismiss(){
		WaitDialogManager.dismiss(WAITNAME,this);
	}
	private void dialogShow(){
		WaitDialogManager.createDialog(WAITNAME,this);
		WaitDialogManager.show(WAITNAME, this);
	}
	private void dialogExit(){
		boolean b= WaitDialogManager.getDialog(WAITNAME);
		if(b){
			dialogDismiss();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changepassword);
		context=this;
		mHandler=new MyHandler(this);
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		change=(Button) findViewById(R.id.changePasswordBtn);
		change.setOnClickListener(this);
		oldpassword=(EditText) findViewById(R.id.oldpassword);
		newpassword=(EditText) findViewById(R.id.newpassword);
		surenewpassword=(EditText) findViewById(R.id.surenewpassword);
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
		// The two id checks are separate ifs, but a view can match only one of them.
		if(v.getId()==R.id.back){
			finish();
		}
		if(v.getId()==R.id.changePasswordBtn){
			if(infoComplete()){
				if(surePass()){
					if(newpassword.getText().toString().equals(surenewpassword.getText().toString())){
						if(CheckNetWork.isConnect(this)){
							// The dialog is shown through the handler as message 4, so it appears
							// once this click handler returns to the main loop.
							mHandler.sendEmptyMessage(4);
							NetWorkHelper.changePassword(UserBean.getInstance().uerId,null,oldpassword.getText().toString(), newpassword.getText().toString(), "0", new NetWorkCallBack()); 
						}else{
							Toast.makeText(this, "网络不给力", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, "两次输入新密码不一致", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	/**
	 * When fields are missing, only the first empty one is reported, in the order old, new,
	 * confirm. Example: old filled and new empty gives the "请填写新密码" toast only.
	 */
	private boolean infoComplete(){
		boolean b=false;
		if((oldpassword.getText().toString().length()!=0)&&(newpassword.getText().toString().length()!=0)
			&&(surenewpassword.getText().toString().length()!=0)){
			b=true;
		}else{
			if(oldpassword.getText().toString().length()==0){
				Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
			}else if(newpassword.getText().toString().length()==0){
				Toast.makeText(this, "请填写新密码", Toast.LENGTH_SHORT).show();
			}else if(surenewpassword.getText().toString().length()==0){
				Toast.makeText(this, "请确认新密码", Toast.LENGTH_SHORT).show();
			}
		}
		return b;
	}
	private boolean surePass(){
		boolean b=false;
		// Counts characters of the new password only: "12345" has 5 and is rejected, "123456"
		// passes.
		if(newpassword.getText().length()<6){
			Toast.makeText(context, "密码不能少于6位", Toast.LENGTH_SHORT).show();
		}else{
			b=true;
		}
		return b;
	}
	class NetWorkCallBack implements NetworkService.NetworkCallback{
		@Override
		public void onSuccess(String content) {
			json=content;
			mHandler.sendEmptyMessage(1);
		}
		@Override
		public void onError(int code) {
			mHandler.sendEmptyMessage(2);
		}
	}
	static class MyHandler extends Handler
	{
		WeakReference<ChangePasswordActivity> mActivity;
		public MyHandler(ChangePasswordActivity activity)
		{
			mActivity = new WeakReference<ChangePasswordActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg)
		{
			ChangePasswordActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				// The parser runs only on a non-empty reply; otherwise util is left unparsed and
				// only the dialog is dismissed.
				ChangePasswordJsonUtil util=new ChangePasswordJsonUtil();
				if(activity.json!=null&&!activity.json.equals("")){
					util.prepareChangePassword(activity.json);
				}
				// The dialog is dismissed whatever the reply says, before success is examined.
				activity.dialogDismiss();
				if(util.success!=null){
					if(util.success.equals("true")){
						Toast.makeText(activity, "修改密码成功，请记住您的新密码:"+util.newpassword, Toast.LENGTH_SHORT).show();
						SharedPreferences spn=Config.LOGINPrefere(activity);
						SharedPreferences.Editor editor = spn.edit();
						// Saves the password returned in the reply, not the typed field, under
						// "password" in the login preferences.
						editor.putString("password", util.newpassword);
						editor.commit();
						activity.finish();
					}else if(util.success.equals("false")){
						Toast.makeText(activity, util.content, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 2:
				activity.dialogDismiss();
				Toast.makeText(activity, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			// Shows the wait dialog requested from onClick just before the network call.
			case 4:
				activity.dialogShow();
				break;
			default:
				break;
			}
		}
	}

}
