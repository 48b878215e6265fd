/*
 * Turns a tapped JPush notification into a PushDetailsActivity start, copying all of the
 * broadcast's extras; every other JPush action is only logged.
 */
package com.sy.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.sy.activity.PushDetailsActivity;

/**
 * 极光推送的接收者：用户点开通知时打开 PushDetailsActivity 显示通知内容，其它推送动作只记日志。
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, PushDetailsActivity.class);
			i.putExtras(intent.getExtras());
			// Needed because a receiver's Context is not an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else {
			Log.d("MyReceiver", "JPush: " + intent.getAction());
		}
	}
}
