package com.sy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sy.bean.UserBean;
import com.sy.config.Config;
import com.sy.stubserver.StubServer;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService.NetworkCallback;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Starts the stub server once on free ports of 127.0.0.1, points Config at it, and holds the steps the
 * tests of every area share: requests, logins, screens, clicks and toasts.
 */
public class TestEnv {
	private static StubServer server;

	protected TestEnv() {
	}

	public static synchronized StubServer server() {
		if (server == null) {
			server = StubServer.start(0, 0, 0, "stubs/server/seed.json");
		}
		Config.SERVERURL = server.eliteUrl();
		Config.SERVERURL2 = server.integrationBase();
		Config.SERVER_IP = "127.0.0.1";
		Config.SERVER_POST = server.socketPort();
		Config.RECRUIT_HOST = server.fileBase();
		Config.JOBSITE_HOST = server.fileBase();
		Config.GOODS_HOST = server.fileBase();
		Config.SHARE_HOST = server.fileBase();
		return server;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}

	public interface Call {
		void run(NetworkCallback cb);
	}

	/** Runs one NetWorkHelper request and returns the reply body. */
	public static String call(Call c) {
		final String[] body = new String[1];
		c.run(new NetworkCallback() {
			public void onSuccess(String content) {
				body[0] = content;
			}

			public void onError(int code) {
				body[0] = "error " + code;
			}
		});
		waitFor(() -> body[0] != null);
		return body[0];
	}

	/** Logs the user in through the app's own call. */
	public static void login(String email, String password) {
		assertTrue(UserBean.getInstance().login(call(cb -> NetWorkHelper.uerLogin(email, password, cb)), 2));
	}

	/** A fresh user on the stub server, logged in; returns its id. */
	public static String login(String name) {
		String email = "u" + System.nanoTime() + "@test.example";
		String id = server().addUser(email, "pw123456", name);
		login(email, "pw123456");
		return id;
	}

	public static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void setText(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static void tapRow(AdapterView<?> lv, int pos) {
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	public static void waitToast(final String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The list's own adapter, without the pull-to-refresh header and footer. */
	public static ListAdapter own(ListView lv) {
		ListAdapter ad = lv.getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}
}
