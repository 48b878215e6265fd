/*
 * Runs a three-step sign-up form whose position is held in step (0, 1 or 2), and each step shows
 * one of three layouts. Step 0 validates the email and password, then asks the server whether the
 * email is free. Step 1 requires name, sex and birth date. Step 2 requires the job preferences,
 * whose values are chosen in picker activities and returned through onActivityResult, and then
 * submits everything. Network callbacks store the raw response in a field and post a numbered
 * message to MyHandler. MyHandler forwards it to mess, which dismisses the wait dialog, parses the
 * stored JSON and either advances the step or shows a toast.
 */
package com.sy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bean.UserBean;
import com.sy.config.Config;
import com.sy.controller.DatePickerManager;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.DoTaskUtil;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.sy.util.OpinionJsonUtil;
import com.sy.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class RegisterActivity extends Activity implements OnClickListener {
	/**
	 * Key under which WaitDialogManager creates, shows and dismisses this screen's wait dialog.
	 */
	private static final String WAITNAME = "RegisterActivity";
	/**
	 * Moves 0 to 1 only in mess case 4 after the email check, and 1 to 2 in the register button;
	 * the back button and back key each step it down by one.
	 */
	private int step = 0;
	private ImageView back;
	private Button registerBtn;
	private Button registerRegistBtn;
	private EditText email, password, realname;
	private Calendar cal = Calendar.getInstance();
	private String json;//注册时返回的json
	private String checkEmailJson;//验证邮箱是否被注册，返回的json
	private Dialog alertDialog = null;
	private TextView realsex;
	private TextView realbrith;
	private RelativeLayout sexLayout;
	private RelativeLayout brithLayout;
	private DatePickerManager dpm;
	private LinearLayout fristStep;
	private LinearLayout secondStep;
	private LinearLayout thridStep;
	private RelativeLayout industryLayout;// 指向选择行业的布局
	private TextView realindustry;
	private RelativeLayout fouctionLayout;// 指向选择职能的布局
	private TextView realfouction;
	private RelativeLayout salaryLayout;// 指向选择期望薪资的布局
	private TextView realsalary;
	private RelativeLayout addressLayout;// 指向选择就职地址的布局
	private TextView realaddr;
	private MyHandler mHandler;
	
	/**
	 * Last industry and position lists returned by the pickers, passed back in so a reopened
	 * picker starts from the previous choice.
	 */
	private ArrayList<String> indList=new ArrayList<String>();
	private ArrayList<String> posiList=new ArrayList<String>();
	/**
	 * Login preferences that receive the email and password once registration succeeds.
	 */
	private SharedPreferences spn;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		// Created before any listener can start a network call, because both callbacks post to
		// mHandler.
		mHandler = new MyHandler(RegisterActivity.this);
		spn = Config.LOGINPrefere(this);
		registerRegistBtn = (Button) findViewById(R.id.registerRegistBtn);
		registerRegistBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		back = (ImageView) findViewById(R.id.back);
		// Same step-back logic as onKeyDown: from step 0 it closes the screen, otherwise it
		// reveals the previous layout and decrements step.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (step == 0) {
					finish();
				} else if (step == 1) {
					fristStep.setVisibility(LinearLayout.VISIBLE);
					secondStep.setVisibility(LinearLayout.GONE);
					step--;
				}else if(step == 2){
					secondStep.setVisibility(LinearLayout.VISIBLE);
					thridStep.setVisibility(LinearLayout.GONE);
					registerBtn.setText("下一步");
					step--;
				}
			}

		});
		email = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		realname = (EditText) findViewById(R.id.realname);

		realsex = (TextView) findViewById(R.id.realsex);
		realbrith = (TextView) findViewById(R.id.realbrith);

		sexLayout = (RelativeLayout) findViewById(R.id.sexLayout);
		sexLayout.setOnClickListener(this);

		brithLayout = (RelativeLayout) findViewById(R.id.brithLayout);
		brithLayout.setOnClickListener(this);

		fristStep = (LinearLayout) findViewById(R.id.frist_layout);
		secondStep = (LinearLayout) findViewById(R.id.second_layout);
		thridStep = (LinearLayout) findViewById(R.id.thrid_layout);

		realindustry = (TextView) findViewById(R.id.realindustry);
		// These defaults are non-empty, so step 2's completeness check passes even if the user
		// never opens a picker.
		realindustry.setText("所有行业");
		realfouction = (TextView) findViewById(R.id.realfouction);
		realfouction.setText("所有职位");
		realsalary = (TextView) findViewById(R.id.realsalary);
		realsalary.setText("不限");
		realaddr = (TextView) findViewById(R.id.realaddr);
		realaddr.setText("广州市");

		industryLayout = (RelativeLayout) findViewById(R.id.industryLayout);
		industryLayout.setOnClickListener(this);
		fouctionLayout = (RelativeLayout) findViewById(R.id.fouctionLayout);
		fouctionLayout.setOnClickListener(this);
		salaryLayout = (RelativeLayout) findViewById(R.id.salaryLayout);
		salaryLayout.setOnClickListener(this);
		addressLayout = (RelativeLayout) findViewById(R.id.addressLayout);
		addressLayout.setOnClickListener(this);
		
		registerBtn = (Button) findViewById(R.id.registerUser);
		registerBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (step == 0) {
					MobclickAgent.onEvent(RegisterActivity.this, "LOADING_REGIST_STEP1");
					// An empty field returns at once. A password under 6 characters only shows a
					// toast and makes no request. A valid email starts the check, and step is not
					// changed here.
					if (email.getText().length() == 0
							|| password.getText().length() == 0) {
						Toast.makeText(RegisterActivity.this, "邮箱或密码不能为空", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (password.getText().length() < 6) {
						Toast.makeText(RegisterActivity.this, "密码不能少于6位", Toast.LENGTH_SHORT)
								.show();
					} else if (Util.isEmail(email.getText().toString())) {
						// The dialog shown here is dismissed by mess case 4 on a reply or case 2
						// on an error.
						dialogShow();
						NetWorkHelper.checkEmail(email.getText().toString(),
								new CheckEmailCallBack());
					} else {
						Toast.makeText(RegisterActivity.this, "邮箱不正确，请重新输入",
								Toast.LENGTH_SHORT).show();
					}
				} else if (step == 1) {
					MobclickAgent.onEvent(RegisterActivity.this, "LOADING_REGIST_STEP2");
					if (realname.getText().length() == 0
							|| realsex.getText().length() == 0
							|| realbrith.getText().length() == 0) {
						Toast.makeText(RegisterActivity.this, "请填写完整资料", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						// Unlike step 0, this advance happens immediately because step 1 needs no
						// server check.
						step++;
						secondStep.setVisibility(LinearLayout.GONE);
						thridStep.setVisibility(LinearLayout.VISIBLE);
						registerBtn.setText("注册");
					}
				} else if (step == 2) {
					MobclickAgent.onEvent(RegisterActivity.this, "LOADING_REGIST_COMPLETE");
					if (realindustry.getText().length() == 0
							|| realfouction.getText().length() == 0
							|| realsalary.getText().length() == 0
							|| realaddr.getText().length() == 0) {
						Toast.makeText(RegisterActivity.this, "请填写完整资料", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						// Only the final submit checks connectivity first; the step-0 email check
						// is sent without it.
						if (CheckNetWork.isConnect(RegisterActivity.this)) {
							// Shows the wait dialog through the handler (case 3) rather than
							// calling dialogShow directly.
							mHandler.sendEmptyMessage(3);
							NetWorkHelper.userRegister(email.getText()
									.toString(),
									password.getText().toString(), realname
											.getText().toString(), realsex
											.getText().toString(), realbrith
											.getText().toString(), realindustry
											.getText().toString(), realfouction
											.getText().toString(), realsalary
											.getText().toString(), realaddr
											.getText().toString(),
									new NetWorkCallBack());
						} else {
							Toast.makeText(RegisterActivity.this, "网络不给力", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}

			}

		});
	}

	/**
	 * Dispatches handler messages on the thread MyHandler belongs to, reading json and
	 * checkEmailJson as written by the callbacks before the message was posted.
	 */
	private void mess(Message msg) {
		switch (msg.what) {
		case 1:
			dialogDismiss();
			// An empty or null register response dismisses the dialog without any toast.
			if (json != null && !json.equals("")) {
				boolean flag;
				// UserBean parses the register response as a login; only a true result saves
				// credentials and starts the post-register task.
				flag = UserBean.getInstance().login(json, 1);
				if (flag) {
					Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
					SharedPreferences.Editor editor = spn.edit();
					editor.putString("username", email.getText().toString());
					editor.putString("password", password.getText().toString());
					editor.commit();
					// This task receives mHandler, unlike the login task in case 20, which gets
					// null.
					DoTaskUtil dot = new DoTaskUtil(this, "register",
							mHandler);
					dot.doTask();
				} else {
					Toast.makeText(this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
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
		case 4:
			OpinionJsonUtil jsonUtil = new OpinionJsonUtil();
			dialogDismiss();
			// Only success equal to "true" moves to step 1, and "false" means the email is taken.
			// A missing or other value leaves the form on step 0 silently.
			if (checkEmailJson != null && !checkEmailJson.equals("")) {
				jsonUtil.prepareOpinion(checkEmailJson);
				if (jsonUtil.success != null) {
					if (jsonUtil.success.equals("true")) {
						step++;
						fristStep.setVisibility(LinearLayout.GONE);
						secondStep.setVisibility(LinearLayout.VISIBLE);
					}else if(jsonUtil.success.equals("false")){
						Toast.makeText(this, "该邮箱已被注册", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		// Runs the login task, closes LoginActivity if its static instance is set, and then closes
		// this screen, so the user does not return to the login form.
		case 20:
			DoTaskUtil dotask = new DoTaskUtil(this,
					"login", null);
			dotask.doTask();
			if (LoginActivity.instance != null) {
				LoginActivity.instance.finish();
			}
			finish();
			break;
		}

	}

	private void dialogDismiss() {
		WaitDialogManager.dismiss(WAITNAME, RegisterActivity.this);
	}

	private void dialogShow() {
		WaitDialogManager.createDialog(WAITNAME, RegisterActivity.this);
		WaitDialogManager.show(WAITNAME, RegisterActivity.this);
	}

	/**
	 * Dismisses only if WaitDialogManager reports a dialog under WAITNAME.
	 */
	private void dialogExit() {
		if (WaitDialogManager.getDialog(WAITNAME)) {
			dialogDismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(RegisterActivity.this);
		// Dismissing on pause keeps the wait dialog from outliving the visible screen.
		dialogExit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(RegisterActivity.this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cal != null) {
			cal = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here (returns true), so the system never handles it directly. At
		// step 0, finish() closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (step) {
			case 0:
				finish();
				break;
			case 1:
				fristStep.setVisibility(LinearLayout.VISIBLE);
				secondStep.setVisibility(LinearLayout.GONE);
				step--;
				break;
			case 2:
				secondStep.setVisibility(LinearLayout.VISIBLE);
				thridStep.setVisibility(LinearLayout.GONE);
				registerBtn.setText("下一步");
				step--;
				break;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addressLayout:
			startAddress();
			break;
		case R.id.industryLayout:
			startIndustry();
			break;
		case R.id.fouctionLayout:
			startFunction();
			break;
		case R.id.salaryLayout:
			startSalary();
			break;
		case R.id.sexLayout:
			setSex();
			break;
		case R.id.brithLayout:
			setBrith();
			break;
		}
	}

	/**
	 * The chosen item index picks the text, so index 0 writes the first option and index 1 the
	 * second; cancel just dismisses through the alertDialog field.
	 */
	private void setSex() {
		String[] sexs = new String[] { "男", "女" };
		alertDialog = new AlertDialog.Builder(this).setTitle("请选择您的性别")
				.setItems(sexs, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							realsex.setText("男");
							break;
						case 1:
							realsex.setText("女");
							break;
						}
						return;
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	private void setBrith() {
		// The picker manager is built once and reused, bound to cal and realbrith so the chosen
		// date is written into that view.
		if (dpm == null) {
			dpm = new DatePickerManager(cal, realbrith, this);
		}
		dpm.showthere(1990, 0);
	}

	// 选择行业
	private void startIndustry() {
		Intent i = new Intent(this, IndustryListActivity.class);
		Bundle b = new Bundle();
		b.putStringArrayList("chind", indList);// 如果用户选过，再次进入界面的时候应该要带回用户上次选择的行业
		b.putInt("type", 3);
		i.putExtras(b);
		// Every picker uses request code 100; onActivityResult tells them apart only by
		// resultCode.
		startActivityForResult(i, 100);
	}

	// 选择职能
	private void startFunction() {
		Intent i = new Intent(this, SelectPositionActivity.class);
		Bundle b = new Bundle();
		b.putStringArrayList("chposition", posiList);
		b.putInt("type", 3);
		i.putExtras(b);
		startActivityForResult(i, 100);
	}
	
	//选择薪资
	private void startSalary() {
		Intent i = new Intent(this, SalaryActivity.class);
		startActivityForResult(i, 100);
	}
	//选择工作地区
	private void startAddress() {
		Intent i = new Intent(this, CityActivity.class);
		Bundle b = new Bundle();
		// The current city text is split on commas so the picker can preselect it; the default
		// "广州市" becomes a one-item list, and "A,B" becomes [A, B].
		String[] adds = realaddr.getText().toString().split(",");
		ArrayList<String> l = new ArrayList<String>();
		for (int k = 0; k < adds.length; k++) {
			l.add(adds[k]);
		}
		b.putStringArrayList("chind", l);
		b.putInt("type", 3);
		i.putExtras(b);
		startActivityForResult(i, 100);
	}

	// 选择行业后返回时
	//选择职能后返回时
	//选择工作城市后返回时
	//选择薪资后返回时
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Null data, such as a picker closed without a result, is ignored. Result code 70 means
		// positions, 101 industries, 102 salary and 104 city, and requestCode is not consulted.
		if (data != null && !data.equals("")) {
			switch (resultCode) {
			case 70:
				onFunctionResult(data);
				break;

			case 101:
				onIndustryResult(data);
				break;
			case 102:
				String str = data.getExtras().getString("salary");
				realsalary.setText(str);
				break;
			case 104:
				String strc = data.getExtras().getString("cityname");
				realaddr.setText(strc);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Replaces posiList with the returned list and joins it with commas, so [a, b, c] shows as
	 * "a,b,c" and an empty list shows "".
	 */
	private void onFunctionResult(Intent data) {
		posiList = data.getExtras().getStringArrayList("position");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < posiList.size(); i++) {
			String str = posiList.get(i);
			sb.append(str);
			if (i != posiList.size() - 1) {
				sb.append(",");
			}
		}
		realfouction.setText(sb.toString());
	}

	/**
	 * Same join as onFunctionResult; the returned list also replaces indList for the next picker
	 * launch.
	 */
	private void onIndustryResult(Intent data) {
		indList = data.getExtras().getStringArrayList("IndustryList");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < indList.size(); i++) {
			String str = indList.get(i);
			sb.append(str);
			if (i != indList.size() - 1) {
				sb.append(",");
			}
		}
		realindustry.setText(sb.toString());
	}

	// 检查邮箱是否被注册
	class CheckEmailCallBack implements NetworkService.NetworkCallback {
		@Override
		public void onSuccess(String content) {
			// The response is stored before posting message 4, so mess reads it only after this
			// assignment.
			checkEmailJson = content;
			mHandler.sendEmptyMessage(4);
		}

		@Override
		public void onError(int Code) {
			// Any error code gets the same handling: message 2 dismisses the dialog and shows the
			// network toast.
			mHandler.sendEmptyMessage(2);
		}
	}

	class NetWorkCallBack implements NetworkService.NetworkCallback {
		@Override
		public void onSuccess(String content) {
			// Stored for mess case 1, which parses it as a login response.
			json = content;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onError(int Code) {
			mHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Static, and it holds the activity only weakly, so pending messages do not keep a finished
	 * activity in memory.
	 */
	static class MyHandler extends Handler {
		WeakReference<RegisterActivity> mActivity;

		public MyHandler(RegisterActivity activity) {
			mActivity = new WeakReference<RegisterActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RegisterActivity activity = mActivity.get();
			// 界面已被回收时忽略消息
			if (activity != null) {
				activity.mess(msg);
			}
		}
	}
}
