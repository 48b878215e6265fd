package com.sy.score;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sy.util.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/** Small helpers of the score and activities tests. */
final class Srv {
	private Srv() {
	}

	/** Posts the name/value pairs to the stub server, as test set-up. */
	static String post(String url, String... kv) {
		List<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
		for (int k = 0; k < kv.length; k += 2)
			p.add(new BasicNameValuePair(kv[k], kv[k + 1]));
		try {
			return HttpHelper.post(url, p);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The list's own adapter, without the pull-to-refresh header and footer. */
	static ListAdapter adapter(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}
}
