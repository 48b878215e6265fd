/*
 * Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api). No push service is reached: it
 * keeps whether push is stopped (on the device, as JPush does) and names the actions and extras that a
 * JPush receiver reads.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	/** Starts the push client; a client stopped by stopPush stays stopped until resumePush. */
	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE);
	}
}
