package com.sy.score;

import com.sy.TestEnv;
import com.sy.util.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/** Small helpers of the score and activities tests. */
final class Srv extends TestEnv {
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

}
