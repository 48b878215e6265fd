/*
 * Shows a progress bar with a text label. Both setters use views that are only found in onCreate,
 * so calling them before the dialog has been created throws a NullPointerException.
 */
package com.sy.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sy.gznewszhaopin.R;

public class ProgressDialog extends Dialog {
	
	private Context context;
	private TextView speedText;
	private ProgressBar speed;

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.progressdialog, null);
		setContentView(layout);
		speed = (ProgressBar) layout.findViewById(R.id.speed);
		speedText = (TextView) layout.findViewById(R.id.speedText);
	}

	public void setspeedText(String str){
		speedText.setText(str);
	}
	
	/**
	 * Both longs are cast to int. For example, count 200 and current 50 fill a quarter of the bar;
	 * values above Integer.MAX_VALUE wrap when cast.
	 */
	public void setSpeed(long count,long current){
		speed.setMax((int)count);
		speed.setProgress((int)current);
	}
}
