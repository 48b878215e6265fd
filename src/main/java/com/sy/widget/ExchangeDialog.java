/*
 * Shows a confirmation dialog with a tip text and runs a goods exchange request when the user
 * confirms. Every outcome is reported to the caller through the Handler given to the constructor,
 * which must therefore be non-null. A click on the confirm button first sends message 6, then
 * starts the request; the nested callback later sends 5 with the response on success, or 2, 3 or 4
 * for error codes 0, 1 or 2.
 */
package com.sy.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sy.bean.UserBean;
import com.sy.gznewszhaopin.R;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;

public class ExchangeDialog extends Dialog{

	private Context context;
	private Handler mHandler;
	private String goodsId;
	private String password,tip;

	public ExchangeDialog(Context context, int theme, String tip,
			String password, String goodsId, Handler mHandler) {
		super(context, theme);
		this.context = context;
		this.tip = tip;
		this.password = password;
		this.goodsId = goodsId;
		this.mHandler = mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.exchangedialog, null);
		setContentView(layout);
		TextView exchange_tip = (TextView) layout.findViewById(R.id.exchange_tip);
		exchange_tip.setText(tip);
		Button exchange_change = (Button) layout.findViewById(R.id.exchange_change);
		exchange_change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sent before the request starts, so the caller hears of it ahead of any result
				// message.
				mHandler.sendEmptyMessage(6);
				// The stored password fills both of the first two arguments, and the phone number
				// comes from the shared UserBean instance.
				NetWorkHelper.goodExchange(password, password, UserBean
						.getInstance().tel, goodsId, new NetWorkCallBack());
			}
		});
		Button exchange_cencal = (Button) layout.findViewById(R.id.exchange_cencal);
		exchange_cencal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	class NetWorkCallBack implements NetworkService.NetworkCallback {

		@Override
		public void onSuccess(String content) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("exchange", content);
			msg.setData(b);
			// The raw response text travels in the message data under the key "exchange".
			msg.what = 5;
			mHandler.sendMessage(msg);
			// The dialog closes only on success; on error it stays open, so the user can press
			// confirm again.
			dismiss();
		}

		@Override
		public void onError(int Code) {
			// map network error codes to handler messages
			switch(Code){
			case 0:
				mHandler.sendEmptyMessage(2);
				break;
			case 1:
				mHandler.sendEmptyMessage(3);
				break;
			case 2:
				mHandler.sendEmptyMessage(4);
				break;
			// Any other code sends nothing and leaves the dialog open.
			default:
				break;
			}
		}
	}
}
