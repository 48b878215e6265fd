package com.sy.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.sy.bean.UserBean;
import com.sy.controller.HandlerManager;

/**
 * Started by PushBroadcastReceiver and never bound. It keeps the current ClientPushService and
 * acts on the messages it sends back.
 */
public class MessageService extends Service {
	int retries = 0;
	// 定义一个ClientPushService，它负责与服务器通信
	private ClientPushService pushService;
	// 处理ClientPushService消息并通知MainActivity的Handler
	private static Handler handler;

	// 不支持绑定
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	@SuppressLint("HandlerLeak")
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("Push","Service启动");
		// 定义一个Handler，用于处理ClientPushService发送过来的消息。
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: {
					// 接收到服务器端消息
					String content = msg.getData().getString("msg");
					if (content!=null&&content.length()!=0) {
						// A non-empty server line only notifies MainActivity with code 8. The text
						// itself is not passed on.
						new HandlerManager().send("MainActivity", 8);
					}
					break;
				}
				case 1: {
					// retries counts what 1 messages for this service instance. The first two start a
					// new connection; the third and later stop the current one instead.
					retries++;
					if (retries < 3) {
						pushService = new ClientPushService(handler, UserBean.getInstance().uerId);
						pushService.start();
					} else {
						pushService.stop();
					}
					break;
				}
				case 2: {
					pushService = new ClientPushService(handler, UserBean.getInstance().uerId);
					pushService.start();
					break;
				}
				}
			}
		};
		// 实例化这个ClientPushService; a repeated start first stops the one already running
		if (pushService != null) {
			pushService.stop();
		}
		pushService = new ClientPushService(handler,UserBean.getInstance().uerId);
		pushService.start();
		return super.onStartCommand(intent, flags, startId);
	}

	// 当Service被终止的时候调用
	@Override
	public void onDestroy() {
		pushService.stop();
		super.onDestroy();
	}
}
