package com.sy.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.AdapterView;

import com.sy.TestEnv;
import com.sy.config.Config;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the account tests: users, screens, clicks, toasts and pickers. */
final class Acc extends TestEnv {
	static final String PW = "pw123456";

	private Acc() {
	}

	/** A fresh user on the stub server; returns its email. */
	static String newUser() {
		String email = "a" + System.nanoTime() + "@test.example";
		TestEnv.server().addUser(email, PW, "李四");
		return email;
	}

	/** A fresh user, logged in through the app's own login call. */
	static String loggedIn() {
		return login(newUser());
	}

	public static String login(String email) {
		login(email, PW);
		return email;
	}

	static SharedPreferences prefs(Activity a) {
		return Config.LOGINPrefere(a);
	}

	/** Picks item `which` of the list dialog that is showing. */
	static void chooseInDialog(int which) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(which);
	}

	/** Sets the month picker that is showing to the given month (0-based) and confirms it. */
	static void pickMonth(int year, int month) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, 1);
		d.onClick(d, DialogInterface.BUTTON_POSITIVE);
	}

	/** Opens the picker that `from` started, taps the given rows (and `sure`, if not 0), and hands its result back. */
	static void pick(Activity from, Class<? extends Activity> picker, int list, int sure, int... rows) {
		Intent started = next(from, picker);
		Activity p = open(picker, started);
		AdapterView<?> lv = (AdapterView<?>) p.findViewById(list);
		for (int r : rows) {
			tapRow(lv, r);
		}
		if (sure != 0) {
			click(p, sure);
		}
		assertTrue(p.isFinishing());
		shadowOf(from).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}
}
