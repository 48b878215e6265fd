/*
 * Lets the user pick three job-search filters and hands them back to the activity that launched
 * this one. Tapping a filter row opens a picker activity. onActivityResult tells the pickers apart
 * by result code (20, 30 or 40) and writes the chosen label into the matching TextView. The
 * confirm button puts the three labels into a Bundle under the keys nature, degree and exp, then
 * finishes with result code 10.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.gznewszhaopin.R;
import com.umeng.analytics.MobclickAgent;

public class JobScreeningActivity extends Activity implements OnClickListener {

	/**
	 * These three labels are the only place the chosen filters are kept; sureSearch reads their
	 * text back, so whatever is displayed is exactly what gets returned.
	 */
	private TextView jobIndustryText, jobExpText, jobDegrrText;
	private ImageView back;
	private Button sure_search_btn;
	private RelativeLayout jobIndustry, jobExp, jobDegrr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.jobscreening);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		sure_search_btn = ((Button) this.findViewById(R.id.sure_search_btn));
		sure_search_btn.setOnClickListener(this);

		jobIndustryText = (TextView) this.findViewById(R.id.jobIndustryText);
		// Each filter starts at the same default label, so confirming without picking anything
		// still returns a non-null string for every key.
		jobIndustryText.setText("不限");
		jobExpText = (TextView) findViewById(R.id.jobExpText);
		jobExpText.setText("不限");
		jobDegrrText = (TextView) findViewById(R.id.jobDegrrText);
		jobDegrrText.setText("不限");

		jobIndustry = (RelativeLayout) this.findViewById(R.id.jobIndustry);
		jobIndustry.setOnClickListener(this);
		jobExp = (RelativeLayout) this.findViewById(R.id.jobExp);
		jobExp.setOnClickListener(this);
		jobDegrr = (RelativeLayout) this.findViewById(R.id.jobDegrr);
		jobDegrr.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.sure_search_btn:
			sureSearch();
			break;
		case R.id.jobIndustry:
			Intent intent1 = new Intent(JobScreeningActivity.this,
					CompanyNatureActivity.class);
			// All three pickers share request code 100, so onActivityResult ignores requestCode
			// and relies on the picker's result code instead.
			startActivityForResult(intent1, 100);
			break;
		case R.id.jobExp:
			Intent intent2 = new Intent(JobScreeningActivity.this,
					WorkExpActivity.class);
			startActivityForResult(intent2, 100);
			break;
		case R.id.jobDegrr:
			Intent intent3 = new Intent(JobScreeningActivity.this,
					DegreeActivity.class);
			startActivityForResult(intent3, 100);
			break;
		default:
			break;
		}

	}

	private void sureSearch() {

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("nature", jobIndustryText.getText().toString());
		bundle.putString("degree", jobDegrrText.getText().toString());
		bundle.putString("exp", jobExpText.getText().toString());
		intent.putExtras(bundle);
		// The caller must check for result code 10; leaving through the back icon finishes without
		// calling setResult, so the caller gets no extras.
		this.setResult(10, intent);
		this.finish();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		if (intent != null && !intent.equals("")) {

			// 20 maps to the industry row, 30 to degree and 40 to experience; any other code
			// leaves every label unchanged.
			switch (resultCode) {

			case 20:

				onNatureResult(intent);

				break;

			case 30:

				onDegreeResult(intent);

				break;

			case 40:

				onExpResult(intent);

				break;

			}

			super.onActivityResult(requestCode, resultCode, intent);

		}

	}

	private void onNatureResult(Intent intent) {
		Bundle bundle = intent.getExtras();
		// Each handler reads only its own key, so a picker must return the key named here for its
		// row to change.
		String nature = bundle.getString("nature");
		jobIndustryText.setText(nature);

	}

	private void onDegreeResult(Intent intent) {
		Bundle bundle = intent.getExtras();
		String degree = bundle.getString("degree");
		jobDegrrText.setText(degree);
	}

	private void onExpResult(Intent intent) {
		Bundle bundle = intent.getExtras();
		String exp = bundle.getString("exp");
		jobExpText.setText(exp);

	}
}
