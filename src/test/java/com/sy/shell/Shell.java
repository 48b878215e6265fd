package com.sy.shell;

import android.app.Activity;
import android.view.View;

import com.sy.TestEnv;
import com.sy.bean.UserBean;
import com.sy.config.Config;
import com.sy.gznewszhaopin.FragmentControlCenter;
import com.sy.gznewszhaopin.FragmentModel;
import com.sy.gznewszhaopin.MainActivity;
import com.sy.gznewszhaopin.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity the way the launcher does, logged out or with a saved login. */
final class Shell extends TestEnv {
	static final String PASSWORD = "pw123456";

	private Shell() {
	}

	/** A new user on the stub server whose email and password are saved for auto-login; returns the email. */
	static String savedLogin(String name) {
		String email = "s" + System.nanoTime() + "@test.example";
		TestEnv.server().addUser(email, PASSWORD, name);
		Config.LOGINPrefere(RuntimeEnvironment.getApplication()).edit().putString("username", email)
				.putString("password", PASSWORD).commit();
		return email;
	}

	static ActivityController<MainActivity> start() {
		TestEnv.server();
		UserBean.getInstance().clean();
		Config.UPDATE = true;
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Starts with a saved login and waits until the menu header shows the user. */
	static ActivityController<MainActivity> startLoggedIn(String name) {
		savedLogin(name);
		ActivityController<MainActivity> c = start();
		TestEnv.waitFor(() -> name.equals(text(c.get(), R.id.logintitle)));
		return c;
	}

	static void stop(ActivityController<MainActivity> c) {
		if (c != null) {
			c.pause().stop().destroy();
		}
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		TestEnv.waitFor(() -> true);
	}

	static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	static FragmentControlCenter pages(Activity a) {
		return FragmentControlCenter.getInstance(a);
	}

	/** Switches the content as the menu rows do, and lets the fragment come up. */
	static void show(MainActivity a, FragmentModel page) {
		a.switchContent(page);
		TestEnv.waitFor(() -> page.mFragment.isResumed());
	}

}
