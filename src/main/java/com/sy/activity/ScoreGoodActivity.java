/*
 * Shows one goods item and lets the user exchange score points for it. onCreate reads the goods id
 * from the launching Intent and, if the device is online, shows a wait dialog and requests the
 * goods details. Network callbacks store the reply in a field and post a message code to
 * MyHandler, which forwards it to handleMsg to update the views or show an error toast. The
 * exchange button opens an ExchangeDialog that is handed the same handler; handleMsg reads the
 * exchange reply from message 5 and then closes the screen.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sy.bean.GoodBean;
import com.sy.bean.UserBean;
import com.sy.config.Config;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.ExchangeJsonUtil;
import com.sy.util.GoodsJsonUtil;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService;
import com.sy.widget.ExchangeDialog;

import java.lang.ref.WeakReference;

import net.tsz.afinal.FinalBitmap;

public class ScoreGoodActivity extends Activity implements View.OnClickListener
{
	private static final String WAITNAME = "ScoreGoodActivity";
	private Context context;
	private ImageView back;
	private String json;
	private ImageView goodImage;
	private TextView goodName;
	private TextView goodNum;
	private TextView goodScore;
	private TextView goodTip;
	private Button exchange_btn;
	private String goodsId;
	/**
	 * Created in onCreate on the main thread, so handleMsg always runs on that thread, whatever
	 * thread a network callback arrives on.
	 */
	private MyHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scoregood);
		context = this;
		mHandler = new MyHandler(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		goodImage = (ImageView) findViewById(R.id.goodImage);
		goodName = (TextView) findViewById(R.id.goodName);
		goodNum = (TextView) findViewById(R.id.goodNum);
		goodScore = (TextView) findViewById(R.id.goodScore);
		goodTip = (TextView) findViewById(R.id.goodTip);

		Intent i = getIntent();
		// The launching Intent must carry extras with a "goodsId" string; without extras,
		// getExtras() returns null and this line throws.
		goodsId = i.getExtras().getString("goodsId");
		if (CheckNetWork.isConnect(this))
		{
			dialogShow();
			// The reply comes back through NetWorkCallBack, and handleMsg case 1 dismisses the
			// wait dialog shown just above.
			NetWorkHelper.getGoodInfo(goodsId, new NetWorkCallBack());

		} else
		{
			// When offline, no request is made, so the goods views keep their layout defaults.
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
		}

		exchange_btn = (Button) findViewById(R.id.exchange_btn);
		exchange_btn.setOnClickListener(this);
	}

	private void dialogDismiss()
	{
		WaitDialogManager.dismiss(WAITNAME, this);
	}

	private void dialogShow()
	{
		// The dialog is registered under WAITNAME, and later dismiss and lookup calls use that
		// same key.
		WaitDialogManager.createDialog(WAITNAME, this);
		WaitDialogManager.show(WAITNAME, this);
	}

	private void dialogExit()
	{
		if (WaitDialogManager.getDialog(WAITNAME))
		{
			dialogDismiss();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Dismisses any wait dialog still open when the screen is paused, including one left open
		// by an unhandled error code.
		dialogExit();
	}

	class NetWorkCallBack implements NetworkService.NetworkCallback
	{

		@Override
		public void onSuccess(String content)
		{
			// The reply is kept in a field because an empty message carries no data; handleMsg
			// case 1 parses it from there.
			ScoreGoodActivity.this.json = content;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onError(int Code)
		{
			// Error codes 0, 1 and 2 map to messages 2, 3 and 4. Any other code sends nothing,
			// which leaves the wait dialog showing until onPause.
			switch (Code)
			{
				case 0:
					mHandler.sendEmptyMessage(2);
					break;
				case 1:
					mHandler.sendEmptyMessage(3);
					break;
				case 2:
					mHandler.sendEmptyMessage(4);
					break;
			}
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.exchange_btn:
				// The notice text includes the user's bound phone number. The password that
				// ScoreMainActivity stored in Config is passed in together with the goods id and
				// mHandler.
				ExchangeDialog dialog = new ExchangeDialog(context,
						R.style.MyDialog, "积分所兑换的话费只能赠送到本账号邦定的手机号码("
								+ UserBean.getInstance().tel + ")使用",
						Config.password, goodsId, mHandler);
				dialog.show();
				break;
		}
	}

	static class MyHandler extends Handler
	{
		/**
		 * A weak reference, so a pending message does not keep a finished activity in memory.
		 * Messages that arrive after the activity has been collected are dropped.
		 */
		WeakReference<ScoreGoodActivity> mActivity;

		public MyHandler(ScoreGoodActivity activity)
		{
			mActivity = new WeakReference<ScoreGoodActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			ScoreGoodActivity activity = mActivity.get();
			if (activity != null)
			{
				activity.handleMsg(msg);
			}
		}
	}

	// 1: goods info loaded, 2-4: network errors, 5: exchange result, 6: show wait dialog
	private void handleMsg(Message msg)
	{
		switch (msg.what)
		{
			case 1:
				dialogDismiss();
				GoodsJsonUtil util = new GoodsJsonUtil();
				GoodBean good = util.prepareJson(json);
				goodName.setText(good.getName());
				goodNum.setText("数   量：" + good.getNum());
				goodScore.setText("消耗积分：" + good.getScore());
				goodTip.setText(good.getDescription());
				FinalBitmap fb = FinalBitmap.create(context);
				// The image URL is Config.GOODS_HOST joined with the relative path from the reply,
				// and ad_mo is passed for both placeholder images.
				fb.display(goodImage,
						Config.GOODS_HOST + good.getImageUrl(),
						R.drawable.ad_mo, R.drawable.ad_mo);
				break;
			case 2:
				dialogDismiss();
				Toast.makeText(context, "客户端或服务器异常", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				dialogDismiss();
				Toast.makeText(context, "客户端请求异常", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				dialogDismiss();
				Toast.makeText(context, "服务器返回异常", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				dialogDismiss();
				ExchangeJsonUtil exutil = new ExchangeJsonUtil();
				// This local json shadows the field: the exchange reply travels in the message
				// bundle under "exchange", not in the field.
				String json = msg.getData().getString("exchange");
				exutil.prepareJson(json);
				if (exutil.success.equals("true"))
				{
					Toast.makeText(context, "兑换成功", Toast.LENGTH_SHORT).show();

				} else
				{
					Toast.makeText(context, "兑换失败", Toast.LENGTH_SHORT).show();
				}
				// The screen closes whether the exchange succeeded or failed.
				finish();
				break;
			case 6:
				dialogShow();
				break;
		}
	}
}
