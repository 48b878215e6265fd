/*
 * Sends a task request for the current user and signals the caller's handler when it ends. The
 * network callback stores the reply in json and posts a message to the inner handler. The inner
 * handler parses the reply on message 0, then sends 20 to the caller's handler for every message
 * it gets.
 */
package com.sy.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sy.bean.UserBean;

public class DoTaskUtil {

	private Context context;
	private String json;
	private Handler mHandler;
	private String type;
	
	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread that constructs
	 * DoTaskUtil. That thread must have one, such as the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
	  	 @Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					DoTaskJsonUtil util=new DoTaskJsonUtil();
					util.prepareJson(json);
					break;

				default:
					break;
				}
				if(mHandler!=null){
					mHandler.sendEmptyMessage(20);
				}
			}
		};
	
		public DoTaskUtil(Context context,String type,Handler mHandler){
			this.context=context;
			this.type=type;
			this.mHandler=mHandler;
		}
		public void doTask(){
			NetWorkHelper.doTask(UserBean.getInstance().uerId, type, new NetWorkCallBack());
		}
		
class NetWorkCallBack implements NetworkService.NetworkCallback {
			
			@Override
			public void onSuccess(String content) {
				
				json=content;
				handler.sendEmptyMessage(0);
				
			}

			@Override
			public void onError(int Code) {
				
		        // map the network error code to a handler message
		        switch(Code)
		        {
		        case 0:
		        	handler.sendEmptyMessage(1);
		        	break;
		        case 1:
		        	handler.sendEmptyMessage(2);
		        	break;
		        	
		        // Codes other than 0, 1 and 2 post nothing, so the caller's handler gets no
		        // message for them.
		        case 2:
				
			        handler.sendEmptyMessage(3);
		        	break;
		        }
				
				
			}
}	
		
}
