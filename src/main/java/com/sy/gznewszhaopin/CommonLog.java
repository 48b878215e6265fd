package com.sy.gznewszhaopin;

import android.util.Log;

/**
 * A log under one tag.
 */
public class CommonLog {

	private final String tag;

	public CommonLog(String tag) {
		this.tag = tag;
	}

	public void e(String msg) {
		Log.e(tag, msg);
	}
}
