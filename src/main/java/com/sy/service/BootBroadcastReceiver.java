/*
 * Starts MessageService whenever a broadcast with the custom action
 * android.intent.action.START_SAD arrives.
 */
package com.sy.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <p>
 * 开机启动监听
 * </p>
 */
public class BootBroadcastReceiver extends BroadcastReceiver{   
	/**
	 * 接收广播
	 */
	@Override  
    public void onReceive(Context context, Intent mIntent) {  
		// Other or null actions are ignored; calling equals on the literal handles a null action.
		if ("android.intent.action.START_SAD".equals(mIntent.getAction())) {  
			context.startService(new Intent(context,MessageService.class));  
        }  
    }  
}
