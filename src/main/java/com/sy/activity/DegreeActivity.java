/*
 * Education list that returns the choice with code 30 under "degree"; "不限" is put first only when
 * JobScreeningActivity started this screen for a result.
 */
package com.sy.activity;

import android.os.Bundle;

/**
 * 学历；只有职位筛选（JobScreeningActivity）可选"不限"
 */
public class DegreeActivity extends OneChoiceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] degrees = { "初中及以下", "高中", "中专", "大专", "本科", "硕士", "博士" };
		// getCallingActivity() is null unless the screen was started with startActivityForResult,
		// so plain starts get the seven-entry list.
		if (getCallingActivity() != null
				&& getCallingActivity().getClassName().equals(JobScreeningActivity.class.getName())) {
			String[] all = new String[degrees.length + 1];
			all[0] = "不限";
			System.arraycopy(degrees, 0, all, 1, degrees.length);
			degrees = all;
		}
		show("学历", degrees, 30, "degree");
	}
}
