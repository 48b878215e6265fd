package com.sy.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.sy.gznewszhaopin.R;

/**
 * A modal spinner with a line of text, shown while a request runs.
 */
public class WaitDialog extends Dialog {

	private TextView text;

	public WaitDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waitdialog);
		text = (TextView) findViewById(R.id.wait_text);
	}

	public void setText(String message) {
		text.setText(message);
	}
}
