/*
 * Stand-in for Umeng social's UMInfoAgent (com.umeng.socialize.controller): which platforms this device
 * has authorised, kept on the device, and the account each platform gives it.
 */
package com.umeng.socialize.controller;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMInfoAgent {

	public static boolean isOauthed(Context context, SHARE_MEDIA platform) {
		return prefs(context).getBoolean(platform.name(), false);
	}

	static void setOauthed(Context context, SHARE_MEDIA platform, boolean oauthed) {
		prefs(context).edit().putBoolean(platform.name(), oauthed).commit();
	}

	/** The same platform always gives this device the same account. */
	static String uid(Context context, SHARE_MEDIA platform) {
		SharedPreferences prefs = prefs(context);
		String device = prefs.getString("device", null);
		if (device == null) {
			device = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("device", device).commit();
		}
		return platform.name().toLowerCase() + "_" + device;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_social_stub", Context.MODE_PRIVATE);
	}
}
