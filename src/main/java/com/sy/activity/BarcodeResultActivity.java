/*
 * Shows the text passed in the "result" intent extra, with a back image that closes the screen.
 * The starting intent must carry extras, because getExtras() returns null without them and the
 * lookup on it would throw.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.gznewszhaopin.R;

public class BarcodeResultActivity extends Activity {
	private TextView result_txt;
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.barcoderesult);
		result_txt=(TextView) findViewById(R.id.result_txt);
		Intent i=getIntent();
		String result=i.getExtras().getString("result");
		result_txt.setText(result);
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
