/*
 * Offers two image choices, and each opens UpLoadResumeActivity with an int extra "type": 0 for
 * dailogword and 1 for dailogpdf. Each click starts that activity and then dismisses the dialog,
 * so at most one upload screen opens per showing.
 */
package com.sy.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sy.activity.UpLoadResumeActivity;
import com.sy.gznewszhaopin.R;

public class UpLoadResumeDialog extends Dialog {
	
	private Context context;
	private ImageView dailogword;
	private ImageView dailogpdf;

	/**
	 * With no theme argument, the Dialog base class applies its default theme.
	 */
	public UpLoadResumeDialog(Context context) {
		super(context);
		this.context = context;
	}

	public UpLoadResumeDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.uploadresumedialog, null);
		setContentView(layout);
		dailogword = (ImageView) layout.findViewById(R.id.dailogword);
		dailogword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,UpLoadResumeActivity.class);
				Bundle b = new Bundle();
				// Type 0 marks the dailogword choice for the activity that reads the extras.
				b.putInt("type", 0);
				i.putExtras(b);
				context.startActivity(i);
				// Dismissed after startActivity, so the dialog does not stay showing when the user
				// comes back.
				dismiss();
			}
		});
		dailogpdf = (ImageView) layout.findViewById(R.id.dailogpdf);
		dailogpdf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,UpLoadResumeActivity.class);
				Bundle b = new Bundle();
				// Type 1 marks the dailogpdf choice; everything else matches the other listener.
				b.putInt("type", 1);
				i.putExtras(b);
				context.startActivity(i);
				dismiss();
			}
		});
	}

}
