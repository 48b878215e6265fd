/*
 * Work-experience filter list; the choice returns with result code 40 under the "exp" key.
 */
package com.sy.activity;

import android.os.Bundle;

/**
 * 工作经验（职位筛选）
 */
public class WorkExpActivity extends OneChoiceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show("工作经验", new String[] { "不限", "应届生", "1年以下", "1-3年", "3-5年", "5-10年", "10年以上" }, 40, "exp");
	}
}
