/*
 * Loads the points-shop goods list and opens a good's detail screen when a row is tapped. onCreate
 * checks connectivity, shows a wait dialog keyed by WAITNAME and asks NetWorkHelper for the goods.
 * NetWorkCallBack stores the response text in json and turns each outcome into a message code for
 * MyHandler. MyHandler was built on the main thread, so handleMsg runs there and can safely bind
 * the list or show a toast. Code 1 parses json into GoodBean rows, and codes 2 to 4 close the
 * dialog and report an error.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sy.bean.GoodBean;
import com.sy.controller.WaitDialogManager;
import com.sy.gznewszhaopin.R;
import com.sy.util.CheckNetWork;
import com.sy.util.GoodsAdapter;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService.NetworkCallback;
import com.sy.util.ShopJsonUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 积分商城实体界面
 */
public class ShopActivity extends Activity implements OnClickListener {

	/**
	 * One key shared by the createDialog, show, getDialog and dismiss calls, so they all act on
	 * the same wait dialog.
	 */
	private static final String WAITNAME = "ShopActivity";
	private ImageView back;
	private Context context;
	private ListView goodsList;
	/**
	 * Written by NetWorkCallBack.onSuccess just before message 1 is sent, and read only when
	 * handleMsg takes that branch.
	 */
	private String json;
	private MyHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop);

		context = this;
		mHandler = new MyHandler(this);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		goodsList = (ListView) findViewById(R.id.goods);
		// When offline, no request is made and no dialog is shown, so the list stays empty and
		// only the toast appears.
		if (CheckNetWork.isConnect(this)) {
			dialogShow();
			NetWorkHelper.getScoreGoods(new NetWorkCallBack());
		} else {
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the wait dialog if one is still registered under WAITNAME, so it does not outlive
		// the screen while a request is pending.
		dialogExit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 取消等待对话框
	 */
	private void dialogDismiss() {
		WaitDialogManager.dismiss(WAITNAME, ShopActivity.this);
	}

	/**
	 * 显示等待对话框
	 */
	private void dialogShow() {
		WaitDialogManager.createDialog(WAITNAME, ShopActivity.this);
		WaitDialogManager.show(WAITNAME, ShopActivity.this);
	}

	/**
	 * 等待对话框退出
	 */
	private void dialogExit() {
		if (WaitDialogManager.getDialog(WAITNAME))
			dialogDismiss();
	}

	/**
	 * Codes come from NetWorkCallBack: 1 is success, and 2, 3 and 4 are error codes 0, 1 and 2.
	 * Every handled branch dismisses the dialog first.
	 */
	private void handleMsg(Message msg) {
		switch (msg.what) {
		case 1:
			dialogDismiss();
			ShopJsonUtil util = new ShopJsonUtil();
			// The list is declared final so the click listener below can index it by row position.
			final List<GoodBean> goods = util.prepareJson(json);
			GoodsAdapter adapter = new GoodsAdapter(context, goods);
			goodsList.setAdapter(adapter);
			goodsList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = new Intent(context, ScoreGoodActivity.class);
					Bundle b = new Bundle();
					// The id is turned into a string by concatenation, for example id 42 becomes
					// "42", and passed under the "goodsId" extra.
					b.putString("goodsId", goods.get(position).getId() + "");
					i.putExtras(b);
					context.startActivity(i);
				}
			});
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
		default:
			break;
		}
	}

	/**
	 * The handler is static and holds the activity only weakly, so a reply that arrives after the
	 * activity has been collected is dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<ShopActivity> mActivity;

		public MyHandler(ShopActivity activity) {
			mActivity = new WeakReference<ShopActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ShopActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMsg(msg);
			}
		}
	}

	class NetWorkCallBack implements NetworkCallback {
		@Override
		public void onSuccess(String content) {
			// json must be set before the message is posted, because handleMsg reads the field
			// when it handles code 1.
			json = content;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onError(int Code) {
			// Error 0 maps to message 2, 1 to 3, and 2 to 4. Any other code posts nothing, so the
			// wait dialog stays open until onPause.
			switch (Code) {
			case 0:
				mHandler.sendEmptyMessage(2);
				break;
			case 1:
				mHandler.sendEmptyMessage(3);
				break;
			case 2:
				mHandler.sendEmptyMessage(4);
				break;
			default:
				break;
			}
		}
	}
}
