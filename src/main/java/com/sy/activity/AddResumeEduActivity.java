/*
 * Collects one education entry and hands it back to the calling screen instead of saving it. The
 * "swit" extra picks the mode. With "2", the form is filled from the passed "edu" bean and the
 * result is a new bean carrying its id, with result code 60. Any other value returns a bean
 * without an id, with code 40. Both results put the bean under "education" with a buildEdu summary
 * made from the two years. Month and degree picking work as in AddEducationActivity, with one
 * lazily built DatePickerManager shared by both pickers.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.sy.controller.DatePickerManager;
import com.sy.gznewszhaopin.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class AddResumeEduActivity extends Activity implements OnClickListener {

	private EditText schoolname, majorName;
	private TextView schoolStartTime, schoolEndTime, schoolDegree;
	private RelativeLayout startTimeLayout, endTimeLayout, degreeLayout;
	private Button addBtn;
	private ImageView backAdd;
	private Context context;

	private Calendar cal, cal2;
	private EducationBean edu;
	private String swit;
	private DatePickerManager dpm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addeducation);
		this.context = this;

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
		swit = i.getExtras().getString("swit");
		// "2" means editing the passed entry; any other value adds a new one.
		if (swit.equals("2")) {

			
			edu = (EducationBean) i.getExtras().getSerializable("edu");
			// The fields are filled in whenever an entry is passed, with or without an id.
			if (edu != null) {
				
				schoolname.setText(edu.schoolname);
				majorName.setText(edu.majorName);
				schoolStartTime.setText(edu.schoolStartTime);
				schoolEndTime.setText(edu.schoolEndTime);
				schoolDegree.setText(edu.schoolDegree);
			}

		}

		// Parsed after the fields are filled, so in edit mode the calendars hold the saved months;
		// each "year-month" text sets YEAR and a zero-based MONTH, and an empty field leaves the
		// current date.
		cal = Calendar.getInstance();
		cal2 = Calendar.getInstance();
		String str = schoolStartTime.getText().toString();
		if (str != null && !str.equals("")) {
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
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.startTimeLayout:
			setStartTime();
			break;
		case R.id.endTimeLayout:
			setEndTime();
			break;
		case R.id.degreeLayout:
			setDegree();
			break;
		case R.id.yesbtn:
			update();
			break;

		default:
			break;
		}
	}

	/**
	 * All five fields must hold text; otherwise only a toast is shown and the screen stays open.
	 */
	private void update() {
		if (schoolname.getText().length() != 0
				&& majorName.getText().length() != 0
				&& !schoolStartTime.getText().toString().equals("")
				&& !schoolEndTime.getText().toString().equals("")
				&& !schoolDegree.getText().toString().equals("")) {
			// 传过来的资料
			if (swit.equals("2")) {

				Intent i = new Intent();
				EducationBean edu2 = new EducationBean();
				// Copies the passed entry's id; the add branch below leaves id unset.
				edu2.id = edu.id;

				edu2.majorName = majorName.getText().toString();
				edu2.schoolDegree = schoolDegree.getText().toString();
				edu2.schoolEndTime = schoolEndTime.getText().toString();
				edu2.schoolname = schoolname.getText().toString();
				edu2.schoolStartTime = schoolStartTime.getText().toString();
				// Only the year part of each time is kept: "2010-9" and "2014-6" give
				// "2010年~2014年".
				StringBuffer sb = new StringBuffer();
				String[] st1 = schoolStartTime.getText().toString().split("-");
				sb.append(st1[0]);
				sb.append("年~");
				String[] st2 = schoolEndTime.getText().toString().split("-");
				sb.append(st2[0]);
				sb.append("年");
				edu2.buildEdu = sb.toString();
				Bundle b = new Bundle();
				b.putSerializable("education", edu2);
				i.putExtras(b);
				// 60 marks an edited entry and 40, below, a new one, so the caller can tell the
				// two apart by result code.
				setResult(60, i);
				finish();
			}
			// 添加
			else {

				Intent i = new Intent();
				EducationBean edu3 = new EducationBean();

				edu3.majorName = majorName.getText().toString();
				edu3.schoolDegree = schoolDegree.getText().toString();
				edu3.schoolEndTime = schoolEndTime.getText().toString();
				edu3.schoolname = schoolname.getText().toString();
				edu3.schoolStartTime = schoolStartTime.getText().toString();
				StringBuffer sb = new StringBuffer();
				String[] st1 = schoolStartTime.getText().toString().split("-");
				sb.append(st1[0]);
				sb.append("年~");
				String[] st2 = schoolEndTime.getText().toString().split("-");
				sb.append(st2[0]);
				sb.append("年");
				edu3.buildEdu = sb.toString();
				Bundle b = new Bundle();
				b.putSerializable("education", edu3);
				i.putExtras(b);
				setResult(40, i);
				finish();
			}

		} else {
			Toast.makeText(context, "请填写完整资料", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Built on first use with both calendars and both labels, then reused by setEndTime.
	 */
	private void setStartTime() {
		String str = schoolStartTime.getText().toString();
		if (dpm == null)
			dpm = new DatePickerManager(cal, cal2, schoolStartTime,
					schoolEndTime, this);
		dpm.showone(str, 2008, 0);
	}

	private void setEndTime() {
		String str = schoolEndTime.getText().toString();
		if (dpm == null)
			dpm = new DatePickerManager(cal, cal2, schoolStartTime,
					schoolEndTime, this);
		dpm.showtwo(str, 2012, 5);
	}

	private void setDegree() {

		// The pick comes back to onActivityResult with result code 30 and a "degree" extra.
		Intent i = new Intent(context, DegreeActivity.class);
		startActivityForResult(i, 100);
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
}
