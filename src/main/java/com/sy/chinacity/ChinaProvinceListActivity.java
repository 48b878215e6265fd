/*
 * Native-place list of the 34 provincial divisions, with no "不限" entry; the choice returns with
 * code 111 under the "cityname" key.
 */
package com.sy.chinacity;

import android.os.Bundle;

import com.sy.activity.OneChoiceActivity;

/**
 * 籍贯：省份列表
 */
public class ChinaProvinceListActivity extends OneChoiceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show("籍贯", new String[] { "北京市", "天津市", "河北省", "山西省", "内蒙古自治区",
				"辽宁省", "吉林省", "黑龙江省", "上海市", "江苏省", "浙江省", "安徽省", "福建省",
				"江西省", "山东省", "河南省", "湖北省", "湖南省", "广东省", "广西壮族自治区",
				"海南省", "重庆市", "四川省", "贵州省", "云南省", "西藏自治区", "陕西省", "甘肃省",
				"青海省", "宁夏回族自治区", "新疆维吾尔自治区", "台湾省", "香港特别行政区",
				"澳门特别行政区" }, 111, "cityname");
	}
}
