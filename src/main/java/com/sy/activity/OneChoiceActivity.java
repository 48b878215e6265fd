/*
 * Base for single-choice list screens. A subclass calls show() from onCreate with a title, the
 * choices, a result code and an extra key. Tapping a row returns that row's text to the caller and
 * closes the screen. Page resume and pause are also reported to Umeng analytics.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sy.gznewszhaopin.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 单选列表：点选一项后以resultCode返回，所选文字放在key中
 */
public abstract class OneChoiceActivity extends Activity {

	/**
	 * Call this after super.onCreate and before any content is set, because it first requests the
	 * no-title feature and then sets the layout.
	 */
	protected void show(String title, final String[] choices, final int resultCode, final String key) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onechoice);
		((TextView) findViewById(R.id.title)).setText(title);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, choices));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent();
				// The row position indexes straight into choices, because the ArrayAdapter shows
				// them in the same order.
				i.putExtra(key, choices[position]);
				// The subclass's own resultCode, not RESULT_OK, tells the caller which list
				// answered.
				setResult(resultCode, i);
				finish();
			}
		});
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
}
