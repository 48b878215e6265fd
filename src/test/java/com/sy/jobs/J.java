package com.sy.jobs;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sy.TestEnv;
import com.sy.util.NetWorkHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/** Steps shared by the job and company tests. */
final class J extends TestEnv {
	private J() {
	}

	/** A fresh user on the stub server, logged in through the app's own call; returns its id. */
	static String login() {
		return login("王五");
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

	/** The list inside a pull-to-refresh list, once it holds at least that many rows. */
	static ListView rows(Activity a, int id, int atLeast) {
		final ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		TestEnv.waitFor(() -> count(lv) >= atLeast);
		return lv;
	}

	/** The rows of the list's own adapter; -1 before it has one. */
	static int count(ListView lv) {
		return own(lv) == null ? -1 : own(lv).getCount();
	}

	static Object item(ListView lv, int row) {
		return own(lv).getItem(row);
	}

	/** The pull-to-refresh list with that id. */
	static PullToRefreshListView pulled(Activity a, int id) {
		return (PullToRefreshListView) a.findViewById(id);
	}

	static void pullUp(Activity a, int id) {
		pull(pulled(a, id), true);
	}
}
