/*
 * Shows a contact's name and phone number, with one button that opens the phone dialer for that
 * number and one that closes the dialog.
 */
package com.sy.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sy.gznewszhaopin.R;

public class PhoneDialog extends Dialog {
	
	private Context context;
	private String name,phone;
	private TextView contact,contact_phone;
	private Button phone_cell,phone_cancel;

	public PhoneDialog(Context context, int theme, String name, String phone) {
		super(context, theme);
		this.context = context;
		this.name = name;
		this.phone = phone;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.phonedialog, null);
		setContentView(layout);
		contact = (TextView) layout.findViewById(R.id.contact);
		// An empty name shows "未知" instead; a null name would throw here, because length() is
		// called on it.
		if(name.length() == 0){
			contact.setText("未知");
		}else{
			contact.setText(""+name);
		}
		contact_phone = (TextView) layout.findViewById(R.id.contact_phone);
		// Concatenating with "" turns a null phone into the text "null" rather than throwing.
		contact_phone.setText(""+phone);
		phone_cell = (Button) layout.findViewById(R.id.phone_cell);
		phone_cell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + phone));
				// Started from the stored context, and the dialog is not dismissed, so it is still
				// showing when the user returns.
				context.startActivity(intent);
			}
		});
		phone_cancel = (Button) layout.findViewById(R.id.phone_cancel);
		phone_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
