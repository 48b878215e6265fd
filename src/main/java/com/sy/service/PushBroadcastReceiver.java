/*
 * Starts MessageService each time the custom PUSHSERVICE broadcast action arrives. The log line is
 * written for every broadcast this receiver gets, whatever its action.
 */
package com.sy.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushBroadcastReceiver extends BroadcastReceiver{

    /**
     * 接收PUSHSERVICE广播，启动service
     */
    @Override
    public void onReceive(Context context, Intent mIntent) {
    	Log.i("Push","BroadcastReceiver启动");
        if(mIntent.getAction().equals("android.intent.action.PUSHSERVICE")){
            Intent i = new Intent(context,MessageService.class);
            context.startService(i);
        }
    }
}
