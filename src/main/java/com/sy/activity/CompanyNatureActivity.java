/*
 * Company-type filter list; the chosen text returns with result code 20 under the "nature" key.
 */
package com.sy.activity;

import android.os.Bundle;

/**
 * 公司性质（职位筛选）
 */
public class CompanyNatureActivity extends OneChoiceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show("公司性质", new String[] { "不限", "国企", "外资", "合资", "民营", "事业单位", "其他" }, 20, "nature");
	}
}
