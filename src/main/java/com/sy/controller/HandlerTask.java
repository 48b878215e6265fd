package com.sy.controller;

import android.os.Handler;
import android.os.Looper;

public class HandlerTask implements Runnable {

	private Handler handler;
	private int what;

	public HandlerTask(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	public void run() {
		// A Looper is prepared first; as it is told to quit, loop() returns and the thread ends.
		Looper.prepare();
		handler.sendEmptyMessage(what);
		Looper.myLooper().quit();
		Looper.loop();
	}
}
