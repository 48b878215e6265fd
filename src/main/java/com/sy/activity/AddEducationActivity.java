/*
 * Edits or adds one education entry and saves it to the server from this screen. The "swit" extra
 * picks the mode: "2" fills the form from a passed EducationBean and sends its id, and any other
 * value sends a null id. Start and end months are chosen through one DatePickerManager that shares
 * the two Calendar fields and the two time labels, and the degree comes back from DegreeActivity.
 * On save, the network callback stores the reply in json and posts message 1 or 2 to MyHandler,
 * which closes the wait dialog that message 3 opened and finishes with result code 10 on success.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bean.EducationBean;
import com.sy.bean.UserBean;
import com.sy.controller.DatePickerManager;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.sy.util.OpinionJsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class AddEducationActivity extends Activity implements OnClickListener {

	private EditText schoolname, majorName ;
	private TextView schoolStartTime, schoolEndTime, schoolDegree;
	private RelativeLayout startTimeLayout, endTimeLayout, degreeLayout;
	private Button addBtn;
	private ImageView backAdd;
	private Context context;
	private EducationBean edu;
	private String swit;
	private MyHandler handler;
	private DatePickerManager dpm;
	private static final String WAITNAME="AddEducationActivity";
	private void dialogDismiss(){
		WaitDialogManager.dismiss(WAITNAME, this);
	}
	private void dialogShow(){
		WaitDialogManager.createDialog(WAITNAME, this);
		WaitDialogManager.show(WAITNAME, this);
	}
	private void dialogExit(){
		// Dismisses only when a dialog is registered under WAITNAME, so onPause can call this when
		// nothing was shown.
		if(WaitDialogManager.getDialog(WAITNAME)){
			dialogDismiss();
		}
	}
	private Calendar cal, cal2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addeducation);
		this.context = this;
		// init must run before initCalendar, because initCalendar reads the times that init copies
		// from the passed entry.
		init();

		// Built with the default Handler constructor on the main thread, so messages posted from
		// the network callback are handled on the UI thread.
		handler = new MyHandler(this);

		initCalendar();
	}
	private void init() {
		backAdd = (ImageView) findViewById(R.id.back);
		backAdd.setOnClickListener(this);
		
		addBtn = (Button) findViewById(R.id.yesbtn);
		addBtn.setOnClickListener(this);
		
		schoolname = (EditText) findViewById(R.id.schoolname);
		majorName = (EditText) findViewById(R.id.majorName);
		schoolStartTime = (TextView) findViewById(R.id.schoolStartTime);
		schoolEndTime = (TextView) findViewById(R.id.schoolEndTime);
		schoolDegree = (TextView) findViewById(R.id.schoolDegree);
		
		startTimeLayout = (RelativeLayout) findViewById(R.id.startTimeLayout);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout = (RelativeLayout) findViewById(R.id.endTimeLayout);
		endTimeLayout.setOnClickListener(this);
		degreeLayout = (RelativeLayout) findViewById(R.id.degreeLayout);
		degreeLayout.setOnClickListener(this);
		
		Intent i = getIntent();
		// "2" means editing the entry passed as "edu"; any other value means adding a new one.
		swit = i.getExtras().getString("swit");
		if (swit.equals("2")) {
			edu = (EducationBean) i.getExtras().getSerializable("edu");
			// The fields stay empty when the passed entry has no id.
			if (edu.id != null) {
				schoolname.setText(edu.schoolname);
				majorName.setText(edu.majorName);
				schoolStartTime.setText(edu.schoolStartTime);
				schoolEndTime.setText(edu.schoolEndTime);
				schoolDegree.setText(edu.schoolDegree);
			}
		}
	
	}
	private void initCalendar() {
		// Both calendars start at the current date and are overwritten only where a time is
		// already shown, so in edit mode they hold the saved months when handed to the
		// DatePickerManager.
		cal = Calendar.getInstance();
		cal2 = Calendar.getInstance();
		
		String str = schoolStartTime.getText().toString();
		if (str != null && !str.equals("")) {
			// Expects "year-month" text with a "-". For example, "2010-9" sets YEAR 2010 and MONTH
			// 8, as the pickers count months from 0.
			String[] st = str.split("-");
			cal.set(Calendar.YEAR, Integer.parseInt(st[0]));
			cal.set(Calendar.MONTH, Integer.parseInt(st[1]) - 1);
		}

		String str2 = schoolEndTime.getText().toString();
		if (str2 != null && !str2.equals("")) {
			String[] st2 = str2.split("-");
			cal2.set(Calendar.YEAR, Integer.parseInt(st2[0]));
			cal2.set(Calendar.MONTH, Integer.parseInt(st2[1]) - 1);
		}
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // umeng
		dialogExit();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // umeng
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.startTimeLayout:
			showTimePicker(0);
			break;
		case R.id.endTimeLayout:
			showTimePicker(1);
			break;
		case R.id.degreeLayout:
			Intent i = new Intent(this, DegreeActivity.class);
			// Request code 100; onActivityResult checks only the result code 30, not this request
			// code.
			startActivityForResult(i, 100);
			break;
		case R.id.yesbtn:
			// A save goes ahead only when all five fields are filled and the network is up, and
			// message 3 shows the wait dialog before the request is sent.
			if (infoComplete()) {
				if (swit.equals("2")) {
					if (CheckNetWork.isConnect(this)) {
						handler.sendEmptyMessage(3);
						// Edit mode sends the passed entry's id; the add branch below sends null
						// in its place, with the same field values.
						NetWorkHelper.addEducatin(UserBean.getInstance().uerId,
								edu.id, schoolname.getText() + "",
								majorName.getText() + "", schoolStartTime
										.getText()
										+ "", schoolEndTime.getText() + "",
								schoolDegree.getText() + "",
								new NetWorkCallBack());
					} else {
						Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (CheckNetWork.isConnect(this)) {
						handler.sendEmptyMessage(3);
						NetWorkHelper.addEducatin(UserBean.getInstance().uerId,null, schoolname.getText() + "",
								majorName.getText() + "", schoolStartTime
										.getText()
										+ "", schoolEndTime.getText() + "",
								schoolDegree.getText() + "",
								new NetWorkCallBack());
					} else {
						Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
					}
				}

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns true only when both edit boxes and all three labels hold text; otherwise it shows a
	 * toast and returns false, so onClick sends nothing.
	 */
	private boolean infoComplete(){
		boolean t = false;
		if (schoolname.getText().length()!=0
				&& majorName.getText().length()!=0
				&& !schoolStartTime.getText().toString().equals("")
				&& !schoolEndTime.getText().toString().equals("")
				&& !schoolDegree.getText().toString().equals("")) {
			t = true;
		}else {
			Toast.makeText(this, "请填写完整资料", Toast.LENGTH_SHORT).show();
		}
		return t;
	}
	
	/**
	 * 0 opens the start picker and any other value opens the end picker; the manager is built
	 * once, with both calendars and both labels, and then reused for both choices.
	 */
	private void showTimePicker(int i) {
		if (i == 0) {
			String str = schoolStartTime.getText().toString();
			if (dpm == null)
				dpm = new DatePickerManager(cal, cal2, schoolStartTime,
						schoolEndTime, this);
			dpm.showone(str, 2008, 1);
		} else {
			String str = schoolEndTime.getText().toString();
			if (dpm == null)
				dpm = new DatePickerManager(cal, cal2, schoolStartTime,
						schoolEndTime, this);
			dpm.showtwo(str, 2012, 6);
		}
	}
	
	
	
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns early without calling super when no intent came back.
		if (data != null && !data.equals("")) {
			if (resultCode == 30) {
				Bundle b = data.getExtras();
				schoolDegree.setText(b.get("degree").toString());
			}
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			return;
		}
	}

	
	/**
	 * Static, and holds the activity only through a WeakReference, so queued messages do not keep
	 * a finished screen alive; a message that arrives after the activity is gone is dropped.
	 */
	static class MyHandler extends Handler{
		WeakReference<AddEducationActivity> mActivity;
		
		public MyHandler(AddEducationActivity activity){
			mActivity =new WeakReference<AddEducationActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			AddEducationActivity addEducationActivity = mActivity.get();
			if (addEducationActivity == null) {
				return;
			}
			// 1 is a server reply stored in json, 2 is a network error, and 3 is a request about
			// to start.
			switch (msg.what) {
			case 1:
				OpinionJsonUtil util = new OpinionJsonUtil();
				if (addEducationActivity.json != null && !addEducationActivity.json.equals("")) {
					util.prepareOpinion(addEducationActivity.json);
				} 
				// Dismissed before the outcome is checked, so the dialog closes even when the
				// reply holds neither "true" nor "false".
				addEducationActivity.dialogDismiss();
				if (util.success != null) {
					if (util.success.equals("true")) {
						Toast.makeText(addEducationActivity, util.content, Toast.LENGTH_SHORT)
								.show();
						// save successfully.
						Intent i = new Intent();
						// Result code 10 tells the caller the entry was saved; a "false" reply
						// only shows the server's message and keeps the screen open.
						addEducationActivity.setResult(10, i);
						addEducationActivity.finish();
					}else if (util.success.equals("false")) {
						Toast.makeText(addEducationActivity, util.content, Toast.LENGTH_SHORT)
								.show();
					}
				}
				
				break;
			case 2:
				addEducationActivity.dialogDismiss();
				Toast.makeText(addEducationActivity, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				addEducationActivity.dialogShow();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Written by NetWorkCallBack.onSuccess right before it posts message 1, and read by the
	 * handler for that message.
	 */
	private String json;
	
	/**
	 * Stores the reply and posts messages instead of touching views, leaving all UI work to
	 * MyHandler.
	 */
	class NetWorkCallBack implements NetworkService.NetworkCallback{
		
		@Override
		public void onSuccess(String content) {
			json = content;
			handler.sendEmptyMessage(1);
		}
		
		@Override
		public void onError(int Code) {
			// The error code is ignored; every failure shows the same toast through message 2.
			handler.sendEmptyMessage(2);
		}
	}
	
}
