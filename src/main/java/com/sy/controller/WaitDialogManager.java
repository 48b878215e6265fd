package com.sy.controller;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.sy.gznewszhaopin.R;
import com.sy.util.WaitDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one dialog per message key in a static map until dismiss removes it; later createDialog
 * calls from the same activity reuse it.
 */
public class WaitDialogManager {

	@SuppressLint("UseSparseArrays")
	private static Map<String, WaitDialog> map = new HashMap<String, WaitDialog>();

	public static WaitDialog createDialog(String messagr, Activity activity) {
		WaitDialog waitDialog = null;
		// Returns null when the activity is null or finishing. A dialog left by another activity,
		// one that finished before it was dismissed, is replaced.
		if (activity != null && !activity.isFinishing()) {
			if (map.get(messagr) == null || map.get(messagr).getOwnerActivity() != activity) {
				waitDialog = new WaitDialog(activity, R.style.MyDialog);
				waitDialog.setOwnerActivity(activity);
				map.put(messagr, waitDialog);
			}
			waitDialog = map.get(messagr);
		}
		return waitDialog;
	}

	public static boolean getDialog(String messagr) {
		return map.get(messagr) != null;
	}

	public static void show(String messagr, Activity activity) {
		if (activity != null && !activity.isFinishing()) {
			if (map.get(messagr) != null) {
				map.get(messagr).setCanceledOnTouchOutside(false);
				map.get(messagr).show();
			}
		}
	}

	public static void dismiss(String messagr, Activity activity) {
		// For a finishing activity the dismiss is skipped, so the entry stays in the map.
		if (activity != null && !activity.isFinishing()) {
			if (map.get(messagr) != null) {
				map.get(messagr).dismiss();
				map.remove(messagr);
			}
		}
	}
}
