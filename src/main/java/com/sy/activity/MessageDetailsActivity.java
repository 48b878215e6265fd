/*
 * Shows a single message's title, time and content, taken from a MessageBean in the launching
 * intent; the back icon only finishes the activity.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.bean.MessageBean;
import com.sy.gznewszhaopin.R;
import com.umeng.analytics.MobclickAgent;

public class MessageDetailsActivity extends Activity {

	private ImageView back;
	private TextView title;
	private TextView msgTitle, time, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.msgdetails);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageDetailsActivity.this.finish();
			}
		});

		title = (TextView) this.findViewById(R.id.title);
		title.setText("消息详情");
		Intent intent = this.getIntent();
		// The launcher must put a MessageBean under the key message; its fields are copied into
		// the views once, here, and are never refreshed.
		MessageBean messageBean = (MessageBean) intent.getExtras()
				.getSerializable("message");
		msgTitle = (TextView) this.findViewById(R.id.msgTitle);
		msgTitle.setText(messageBean.title);
		time = (TextView) this.findViewById(R.id.time);
		time.setText(messageBean.time);
		content = (TextView) this.findViewById(R.id.content);
		content.setText(messageBean.content);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each onResume is paired with this onPause so MobclickAgent can track the time spent on
		// this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
