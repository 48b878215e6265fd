/*
 * Expected annual salary list; the choice returns with result code 102 under the "salary" key.
 */
package com.sy.activity;

import android.os.Bundle;

/**
 * 期望年薪
 */
public class SalaryActivity extends OneChoiceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show("期望年薪", new String[] { "不限", "3万以下", "3-5万", "5-8万", "8-12万",
				"12-20万", "20-30万", "30万以上" }, 102, "salary");
	}
}
