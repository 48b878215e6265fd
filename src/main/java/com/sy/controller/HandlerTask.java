package com.sy.controller;

import android.os.Handler;
import android.os.Looper;

public class HandlerTask implements Runnable {

	private Handler handler2;
	private int i;

	public HandlerTask(Handler handler2, int i) {
		this.handler2 = handler2;
		this.i = i;
	}

	public void run() {
		// A Looper is prepared first; as it is told to quit, loop() returns and the thread ends.
		Looper.prepare();
		handler2.sendEmptyMessage(i);
		Looper.myLooper().quit();
		Looper.loop();
	}
}
