package com.sy.gznewszhaopin;

/**
 * Makes the app's logs.
 */
public class LogFactory {

	public static CommonLog createLog() {
		return new CommonLog("gznewszhaopin");
	}
}
