/*
 * Wraps HttpHelper.get and post so a request runs either inline or on Config.threadPool with a
 * NetworkCallback. Each getInstance call creates a new instance, whose sync flag and callback are
 * fixed at creation. In async mode post turns HttpHelper's marker strings into error codes, while
 * get passes any non-null result, markers included, to onSuccess.
 */
package com.sy.util;

import com.sy.config.Config;

import java.io.IOException;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * getInstance() gives a blocking service that returns the result. getInstance(callback) runs
 * requests on Config.threadPool, returns null at once, and calls the callback on that pool
 * thread.
 */
public class NetworkService {

	/**
	 * Defaults to true, so an instance from plain getInstance runs its requests inline.
	 */
	private boolean sync = true;

	private NetworkCallback callback;

	public static NetworkService getInstance() {
		return new NetworkService();
	}

	public static NetworkService getInstance(NetworkCallback callback) {
		NetworkService networkService = new NetworkService();
		networkService.sync = false;
		networkService.callback = callback;

		return networkService;
	}

	public String get(final String url,
			final List<BasicNameValuePair> params) throws IOException {
		String result = null;
		// Inline mode returns HttpHelper's result as it is, "4", "5" and null included, and lets
		// an IOException reach the caller.
		if (sync) {
			result = HttpHelper.get(url, params);
		} else {
			Config.threadPool.execute(new Runnable() {

				@Override
				public void run() {
					try {
						String result = HttpHelper.get(url, params);
						// A null result calls neither callback, and "4" or "5" reach onSuccess as
						// the json argument.
						if (callback != null && result != null) {
							callback.onSuccess(result);
						}

					} catch (IOException e) {
						if (callback != null) {
							// An I/O failure is reported as code 0.
							callback.onError(0);
						}
					}
				}

			});
		}

		return result;
	}

	public String post(final String url,
			final List<BasicNameValuePair> params) throws IOException {
		String result = null;
		if (sync) {
			result = HttpHelper.post(url, params);
		} else {
			Config.threadPool.execute(new Runnable() {

				@Override
				public void run() {
					try {
						String result = HttpHelper.post(url, params);

						// Maps results to callbacks: "4" gives onError(1), "5" gives onError(2),
						// null or an IOException gives onError(0), and any other text goes to
						// onSuccess, so a 503 reply yields onError(2).
						if (callback != null) {
							if (result != null) {
								if (result.equals("4")) {
									callback.onError(1);
								} else if (result.equals("5")) {
									callback.onError(2);
								} else {
									callback.onSuccess(result);
								}
							} else {
								callback.onError(0);
							}
						}
					} catch (IOException e) {
						if (callback != null) {
							callback.onError(0);
						}
					}
				}

			});
		}

		return result;
	}

	/*
	 * 结果回调
	 */
	public interface NetworkCallback {

		/*
		 * 请求成功回调
		 */
		public void onSuccess(String json);

		/*
		 * 请求错误
		 */
		public void onError(int code);

	}

}
