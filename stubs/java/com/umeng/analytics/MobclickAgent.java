/*
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics): the page and event calls the app
 * makes. Nothing is recorded and nothing leaves the device.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
