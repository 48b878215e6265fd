/*
 * Fills a detail screen from the ActionBean passed in the "action" extra: name, a "start 至 end"
 * date line, introduction and a remotely loaded picture, with a back button that closes it.
 */
package com.sy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.bean.ActionBean;
import com.sy.gznewszhaopin.R;

import net.tsz.afinal.FinalBitmap;

/**
 * 活动详情: the name, dates, picture and introduction of the ActionBean passed as "action".
 */
public class ActionDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actiondetails);
		// The extra must be present and hold an ActionBean, because every field below is read from
		// it directly.
		ActionBean action = (ActionBean) getIntent().getExtras().get("action");
		((TextView) findViewById(R.id.details_name)).setText(action.name);
		((TextView) findViewById(R.id.details_time)).setText(action.startTime + " 至 " + action.endTime);
		((TextView) findViewById(R.id.details_introduce)).setText(action.introduce);
		// FinalBitmap loads imageUrl in the background, showing ad_mo while loading and again if
		// loading fails.
		FinalBitmap.create(this).display((ImageView) findViewById(R.id.details_image),
				action.imageUrl, R.drawable.ad_mo, R.drawable.ad_mo);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
