/*
 * Static registry of Handlers by key, shared by every instance. post runs a Runnable on one, and
 * send delivers a what code from a new thread.
 */
package com.sy.controller;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class HandlerManager {

	private static Map<String, Handler> map = new HashMap<String, Handler>();

	public void put(String key, Handler handler) {
		map.put(key, handler);
	}

	public void post(String key, Runnable runnable) {
		map.get(key).post(runnable);
	}

	public void send(String key, int what) {
		Thread t = new Thread(new HandlerTask(map.get(key), what));
		t.start();
	}
}
