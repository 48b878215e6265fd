package com.sy.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sy.TestEnv;
import com.sy.bean.UserBean;
import com.sy.util.NetWorkHelper;
import com.sy.util.NetworkService.NetworkCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Steps shared by the job and company tests. */
final class J {
	private J() {
	}

	interface Call {
		void run(NetworkCallback cb);
	}

	/** Runs one NetWorkHelper request and returns the reply body. */
	static String call(Call c) {
		final String[] body = new String[1];
		c.run(new NetworkCallback() {
			public void onSuccess(String content) {
				body[0] = content;
			}

			public void onError(int code) {
				body[0] = "error " + code;
			}
		});
		TestEnv.waitFor(() -> body[0] != null);
		return body[0];
	}

	/** A fresh user on the stub server, logged in through the app's own call; returns its id. */
	static String login() {
		String email = "j" + System.nanoTime() + "@test.example";
		String id = TestEnv.server().addUser(email, "pw123456", "王五");
		assertTrue(UserBean.getInstance().login(call(cb -> NetWorkHelper.uerLogin(email, "pw123456", cb)), 2));
		return id;
	}

	/** The count of the user's task with that name on the score server. */
	static String taskCount(String uid, String name) throws Exception {
		JSONObject d = new JSONObject(call(cb -> NetWorkHelper.getTask(uid, cb))).getJSONObject("data");
		JSONArray t = d.getJSONArray("dailyTask");
		for (int i = 0; i < t.length(); i++) {
			if (t.getJSONObject(i).getString("name").equals(name)) {
				return t.getJSONObject(i).getString("count");
			}
		}
		return null;
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void setText(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void waitToast(final String text) {
		TestEnv.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	static void tapRow(AdapterView<?> lv, int pos) {
		lv.performItemClick(null, pos, pos);
	}

	/** The list inside a pull-to-refresh list, once it holds at least that many rows. */
	static ListView rows(Activity a, int id, int atLeast) {
		final ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		TestEnv.waitFor(() -> count(lv) >= atLeast);
		return lv;
	}

	/** The list's own adapter, without the header and footer of the pull-to-refresh list. */
	static ListAdapter own(ListView lv) {
		ListAdapter ad = lv.getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/** The rows of the list's own adapter; -1 before it has one. */
	static int count(ListView lv) {
		return own(lv) == null ? -1 : own(lv).getCount();
	}

	static Object item(ListView lv, int row) {
		return own(lv).getItem(row);
	}

	@SuppressWarnings("unchecked")
	static void pullUp(Activity a, int id) {
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(id);
		PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(p, "mOnRefreshListener2");
		l.onPullUpToRefresh(p);
	}
}
