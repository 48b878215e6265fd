/*
 * Stand-in for afinal's FinalHttp (net.tsz.afinal): the download and post the app makes, done with
 * Apache HttpClient on a background thread. The callbacks run on the main thread.
 */
package net.tsz.afinal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class FinalHttp {

	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** Saves the reply to url in the file target; progress is reported about once a second. */
	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		// afinal's download returns an HttpHandler whose stop() halts the transfer, and afinal has
		// an overload that can resume a partly saved file; this stub returns nothing, has no way
		// to stop the transfer and always rewrites the target from the start.
		start(callBack);
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				File file = new File(target);
				try {
					HttpResponse response = client.execute(new HttpGet(url));
					if (refused(response, callBack)) {
						return;
					}
					HttpEntity entity = response.getEntity();
					long total = entity.getContentLength();
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = entity.getContent();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						long current = 0;
						long last = 0;
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							if (SystemClock.uptimeMillis() - last >= 1000) {
								last = SystemClock.uptimeMillis();
								loading(callBack, total > 0 ? total : current, current);
							}
						}
						loading(callBack, total > 0 ? total : current, current);
					} finally {
						out.close();
						in.close();
					}
					success(callBack, file);
				} catch (Exception e) {
					file.delete();
					failure(callBack, e, 0, String.valueOf(e.getMessage()));
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		});
	}

	/** Posts params to url; a 2xx reply gives its body as a String. */
	public void post(final String url, final AjaxParams params, final AjaxCallBack<Object> callBack) {
		start(callBack);
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					HttpPost post = new HttpPost(url);
					if (params != null) {
						post.setEntity(params.getEntity());
					}
					HttpResponse response = client.execute(post);
					if (refused(response, callBack)) {
						return;
					}
					HttpEntity entity = response.getEntity();
					success(callBack, entity == null ? null : EntityUtils.toString(entity, "UTF-8"));
				} catch (Exception e) {
					failure(callBack, e, 0, String.valueOf(e.getMessage()));
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		});
	}

	private static boolean refused(HttpResponse response, AjaxCallBack<?> callBack) {
		int status = response.getStatusLine().getStatusCode();
		if (status >= 200 && status < 300) {
			return false;
		}
		failure(callBack, null, status, response.getStatusLine().getReasonPhrase());
		return true;
	}

	private static void start(final AjaxCallBack<?> callBack) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	private static void loading(final AjaxCallBack<?> callBack, final long count, final long current) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private static <T> void success(final AjaxCallBack<T> callBack, final T t) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(t);
			}
		});
	}

	private static void failure(final AjaxCallBack<?> callBack, final Throwable t, final int errorNo,
			final String strMsg) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
