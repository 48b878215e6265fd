/*
 * Shows the alert text carried in a JPush notification's extras, under a fixed heading, on a
 * screen without a title bar. The back button only finishes this screen when
 * MainActivity.isForeground is true. Otherwise it first starts MainActivity so that leaving the
 * details screen does not leave the user outside the app.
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

import cn.jpush.android.api.JPushInterface;

import com.sy.gznewszhaopin.MainActivity;
import com.sy.gznewszhaopin.R;

public class PushDetailsActivity extends Activity {

	private TextView pushTitle;
	private TextView pushContent;
	private ImageView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pushdetails);
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// When MainActivity.isForeground is false, MainActivity is started before
				// finishing, so the back press opens the main screen instead of just closing this
				// one.
				if(MainActivity.isForeground){
					finish();
				}else{
					Intent i=new Intent(PushDetailsActivity.this,MainActivity.class);
					startActivity(i);					
					finish();
				}
			}
			
		});
		Intent i=getIntent();
		// Reads EXTRA_ALERT straight from getExtras(), so this screen expects to be launched with
		// a JPush extras bundle.
		String message = i.getExtras().getString(JPushInterface.EXTRA_ALERT);
		pushTitle=(TextView)findViewById(R.id.pushTitle);
		pushTitle.setText("消息详情");
		pushContent=(TextView)findViewById(R.id.pushContent);
		pushContent.setText(message);
	}
}
