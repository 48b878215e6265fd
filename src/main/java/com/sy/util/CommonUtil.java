package com.sy.util;

import android.os.Environment;

/**
 * The storage root of the app's files (no trailing separator).
 */
public class CommonUtil {

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static String getRootFilePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
