/*
 * Collects one work-history entry and returns it to the caller as a WorkBean under "work" with
 * result code 50, without any network call. A TextWatcher on the description box keeps a count of
 * remaining characters out of 1000 in tip_num. Start and end months come from one lazily built
 * DatePickerManager that shares cal, cal2 and the two time labels, and each picker opens at its
 * calendar's current year and month. The saved bean also gets a buildWork summary of the two
 * years.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import com.sy.bean.WorkBean;
import com.sy.controller.DatePickerManager;
import com.sy.gznewszhaopin.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class AddWorkActivity extends Activity implements OnClickListener {
	private ImageView back;

	private EditText companyName, jobName, work_description;
	private TextView workStartTime, workEndTime;
	private RelativeLayout startTimeLayout, endTimeLayout;
	private Button save;

	private Context context;

	private Calendar cal, cal2;

	final int MAX_LENGTH = 1000;

	/**
	 * Remaining characters shown in tip_num; it starts at MAX_LENGTH and is changed only by the
	 * TextWatcher.
	 */
	int Rest_Length = 1000;
	private TextView tip_num;

	private DatePickerManager dpm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addwork);
		this.context = this;

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		companyName = (EditText) findViewById(R.id.companyName);
		jobName = (EditText) findViewById(R.id.jobName);
		workStartTime = (TextView) findViewById(R.id.workStartTime);
		workEndTime = (TextView) findViewById(R.id.workEndTime);
		work_description = (EditText) findViewById(R.id.work_description);

		startTimeLayout = (RelativeLayout) findViewById(R.id.startTimeLayout);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout = (RelativeLayout) findViewById(R.id.endTimeLayout);
		endTimeLayout.setOnClickListener(this);

		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);

		// 按字数显示剩余数
		tip_num = (TextView) findViewById(R.id.tip_num);
		tip_num.setText("1000/1000");
		work_description.addTextChangedListener(new TextWatcher() {

			// Runs after onTextChanged, so it shows the count just recomputed there, while
			// beforeTextChanged still shows the previous count.
			@Override
			public void afterTextChanged(Editable arg0) {
				tip_num.setText(Rest_Length + "/1000");
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

				tip_num.setText(Rest_Length + "/1000");
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Recomputed while not negative. For example, 12 characters give 1000 - 12 = 988,
				// shown as "988/1000".
				if (Rest_Length >= 0) {
					Rest_Length = MAX_LENGTH - work_description.getText().length();
				}
			}

		});
  
		// Nothing in this class fills the time labels first, so parsing runs only if a label
		// already holds "year-month" text; otherwise both calendars keep the current date.
		cal = Calendar.getInstance();
		cal2 = Calendar.getInstance();

		String str = workStartTime.getText().toString();
		if (str != null && !str.equals("")) {
			String[] st = str.split("-");
			cal.set(Calendar.YEAR, Integer.parseInt(st[0]));
			cal.set(Calendar.MONTH, Integer.parseInt(st[1]) - 1);
		}
		String str2 = workEndTime.getText().toString();
		if (str2 != null && !str2.equals("")) {
			String[] st2 = str2.split("-");
			cal2.set(Calendar.YEAR, Integer.parseInt(st2[0]));
			cal2.set(Calendar.MONTH, Integer.parseInt(st2[1]) - 1);
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // umeng
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // umeng
	}

	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		// Plain if checks on view ids rather than a switch; a given view matches at most one of
		// the three.
		if (v.getId() == startTimeLayout.getId()) {
			String str = workStartTime.getText().toString();
			if (dpm == null)
				dpm = new DatePickerManager(cal, cal2, workStartTime,
						workEndTime, this);
			// Opens at the start calendar's year and zero-based month rather than at fixed values.
			dpm.showone(str, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
		}
		if (v.getId() == endTimeLayout.getId()) {
			String str = workEndTime.getText().toString();
			if (dpm == null)
				dpm = new DatePickerManager(cal, cal2, workStartTime,
						workEndTime, this);
			dpm.showtwo(str, cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH));
		}
		if (v.getId() == save.getId()) {
			// All five fields, the description included, must hold text; otherwise a toast is
			// shown and nothing is returned.
			if (companyName.getText().length() != 0
					&& jobName.getText().length() != 0
					&& work_description.getText().length() != 0
					&& workStartTime.getText().length() != 0
					&& workEndTime.getText().length() != 0) {
				Intent i = new Intent();
				WorkBean wb2 = new WorkBean();
				wb2.company_name = companyName.getText().toString();
				wb2.description = work_description.getText().toString();
				wb2.endtime = workEndTime.getText().toString();
				wb2.starttime = workStartTime.getText().toString();
				wb2.position = jobName.getText().toString();
				StringBuffer sb = new StringBuffer();
				// Keeps only the years: "2015-3" to "2018-7" gives "2015年~2018年".
				sb.append(workStartTime.getText().toString().split("-")[0]);
				sb.append("年~");
				sb.append(workEndTime.getText().toString().split("-")[0]);
				sb.append("年");
				wb2.buildWork = sb.toString();
				Bundle b = new Bundle();
				b.putSerializable("work", wb2);
				i.putExtras(b);
				// The bean carries no id; the caller receives it in onActivityResult under result
				// code 50.
				setResult(50, i);
				finish();
			} else {
				Toast.makeText(context, "请填写完整资料", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
