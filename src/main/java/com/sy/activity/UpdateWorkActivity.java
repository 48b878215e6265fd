/*
 * Edits one work-experience entry and returns the edited copy to the screen that opened it. init
 * fills the form from a WorkBean passed in the Intent under "workBean" and keeps a
 * remaining-character counter for the description. setTime then parses the displayed start and end
 * "year-month" texts into cal and cal2. A click on either time row lazily builds one
 * DatePickerManager that shares cal, cal2 and both time views, so each picker opens on the value
 * shown. save copies the fields into a new WorkBean, adds a year-range summary, returns it under
 * "work" with result code 20 and finishes.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.bean.WorkBean;
import com.sy.controller.DatePickerManager;
import com.sy.gznewszhaopin.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class UpdateWorkActivity extends Activity implements OnClickListener {
	//返回
	private ImageView back;
	//保存
	private Button save;
	//公司名称
	private EditText companyName;
	//职位名称
	private EditText jobName;
	//开始时间
	private TextView workStartTime;
	//结束时间
	private TextView workEndTime;
	//工作描述
	private EditText work_description;
	//剩余字符
	private TextView tip_num;
	//开始时间布局
	private RelativeLayout startTimeLayout;
	//结束时间布局
	private RelativeLayout endTimeLayout;
	//时间控件管理类
	private DatePickerManager dpm;
	
	/**
	 * The description counter starts at MAX_LENGTH and tip_num shows it as "remaining/1000".
	 */
	final int MAX_LENGTH = 1000;
	int Rest_Length = MAX_LENGTH;
		
	/**
	 * cal holds the start year and month, cal2 the end; setTime fills them and the same objects
	 * are passed to DatePickerManager.
	 */
	private Calendar cal;
	private Calendar cal2;
	//用来记录上一个页面的信息
	private WorkBean wb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addwork);
		// init must run first, because setTime reads the time texts that init copies from the
		// WorkBean.
		init();
		setTime();
	}
	
	private void init(){
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		companyName = (EditText) findViewById(R.id.companyName);
		jobName = (EditText)findViewById(R.id.jobName);
		workStartTime = (TextView)findViewById(R.id.workStartTime);
		workEndTime = (TextView)findViewById(R.id.workEndTime);
		work_description = (EditText) findViewById(R.id.work_description);
		
		startTimeLayout = (RelativeLayout)findViewById(R.id.startTimeLayout);
		startTimeLayout.setOnClickListener(this);
		
		endTimeLayout = (RelativeLayout)findViewById(R.id.endTimeLayout);
		endTimeLayout.setOnClickListener(this);
		
		save = (Button)findViewById(R.id.save);
		save.setOnClickListener(this);
		tip_num = (TextView)findViewById(R.id.tip_num);
		
		Intent i = getIntent();
		// When no bean is passed, the fields and tip_num keep their layout defaults.
		wb = (WorkBean)i.getExtras().getSerializable("workBean");
		if(wb != null){
			companyName.setText(wb.company_name);
			jobName.setText(wb.position);
			workStartTime.setText(wb.starttime);
			workEndTime.setText(wb.endtime);
			work_description.setText(wb.description);
			if(work_description.getText().length()!=0){
				// Rest_Length is recalculated while it is not below 0. Example: 250 characters
				// give 1000 - 250 = 750, shown as "750/1000".
				if (Rest_Length >= 0) {
					Rest_Length = MAX_LENGTH - work_description.getText().length();
				}
				tip_num.setText(Rest_Length+"/1000");
			}else {
				tip_num.setText("1000/1000");
			}
		}
		// onTextChanged recomputes Rest_Length from the full text and afterTextChanged displays
		// it, so typing a 251st character shows "749/1000".
		work_description.addTextChangedListener(new TextWatcher(){  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {  
            	if (Rest_Length >= 0) {
					Rest_Length = MAX_LENGTH - work_description.getText().length();
				}
            }  
              
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            	// This shows the count from before the edit; afterTextChanged replaces it once the
            	// change is applied.
            	tip_num.setText(Rest_Length+"/1000"); 
            }  
              
            @Override  
            public void afterTextChanged(Editable s) {  
            	tip_num.setText(Rest_Length+"/1000"); 
            }  
        });  
	}

	
	/**
	 * Reads "year-month" text such as "2015-06" into cal and cal2. 2015 goes to YEAR and 5 goes
	 * into Calendar.MONTH, as the pickers count months from 0. An empty field leaves the current date.
	 */
	private void setTime(){
		cal = Calendar.getInstance();
		cal2 = Calendar.getInstance();
		String str = workStartTime.getText().toString();
		if(str !=null && !str.equals("")){
			String[] strs = str.split("-");
			cal.set(Calendar.YEAR, Integer.parseInt(strs[0]));
			cal.set(Calendar.MONTH, Integer.parseInt(strs[1]) - 1);
		}
		String str2 = workEndTime.getText().toString();
		if(str2 !=null && !str2.equals("")){
			String[] strs = str2.split("-");
			cal2.set(Calendar.YEAR, Integer.parseInt(strs[0]));
			cal2.set(Calendar.MONTH, Integer.parseInt(strs[1]) - 1);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to Umeng analytics, paired with the onResume call below.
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

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Handles save and the two time rows only; the back button has its own listener set in
		// init.
		switch (v.getId()) {
		case R.id.save:
			save();
			break;
		case R.id.startTimeLayout:
			startTimePicker();
			break;
		case R.id.endTimeLayout:
			endTimePicker();
			break;
		default:
			break;
		}
	}
	/*
	 * 初始时间date
	 */
	private void startTimePicker(){
		String str = workStartTime.getText().toString();
		// Built on the first picker click, after setTime has filled cal and cal2; both pickers
		// then share this one instance.
		if(dpm ==null){
			dpm =  new DatePickerManager(cal,cal2,workStartTime,workEndTime,this);
		}
		
		// The picker gets the current text plus cal's year and zero-based month, so "2015-06"
		// opens at 2015 and month 5.
		dpm.showone(str, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
	}
	/*
	 * 结束时间date
	 */
	private void endTimePicker(){
		String str = workEndTime.getText().toString();
		if(dpm ==null){
			dpm =  new DatePickerManager(cal,cal2,workStartTime,workEndTime,this);
		}
		// Same as the start picker, but reads the end text and cal2.
		dpm.showtwo(str, cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH));
	}
	
	/*
	 * 保存修改
	 */
	private void save(){
		Intent i = new Intent();
		
		// A fresh bean is filled from the views instead of changing wb, so every field reflects
		// what is on screen now.
		WorkBean wb1 = new WorkBean();
		// Keeps the original id so the caller can tell which entry was edited; none without one.
		wb1.id = wb == null ? null : wb.id;
		wb1.company_name = companyName.getText().toString();
		wb1.description = work_description.getText().toString();
		wb1.endtime = workEndTime.getText().toString();
		wb1.starttime = workStartTime.getText().toString();
		wb1.position = jobName.getText().toString();
				
		StringBuffer sb = new StringBuffer();
		// buildWork keeps only the text before the first "-": "2015-06" and "2018-03" give
		// "2015年~2018年", and an empty time adds an empty year.
		String[] st1 = workStartTime.getText().toString().split("-");
		sb.append(st1[0]);
		sb.append("年"+"~");
		String[] st2 = workEndTime.getText().toString().split("-");
		sb.append(st2[0]);
		sb.append("年");
		wb1.buildWork = sb.toString();
		
		Bundle b = new Bundle();
		b.putSerializable("work", wb1);
		i.putExtras(b);
		// The caller reads the bean under "work" when the result code is 20.
		setResult(20,i);
		finish();
	}

}
