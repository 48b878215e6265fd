/*
 * Stand-in for afinal's FinalBitmap (net.tsz.afinal). display(view, url, loadingRes, failRes) is taken
 * as its callers use it: the view shows loadingRes, the image at url is fetched on a background
 * thread and shown on the main thread, or failRes when it can't be had.
 */
package net.tsz.afinal;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class FinalBitmap {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** The latest request of each view, so that a recycled list row shows only its last image. */
	private final Map<View, Object> wanted = new WeakHashMap<View, Object>();

	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void display(final View view, final String url, int loadingRes, final int failRes) {
		final Object request = new Object();
		wanted.put(view, request);
		show(view, null, loadingRes);
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (wanted.get(view) == request) {
							wanted.remove(view);
							show(view, bitmap, failRes);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** Shows bitmap, or the drawable res when bitmap is null. */
	@SuppressWarnings("deprecation")
	private static void show(View view, Bitmap bitmap, int res) {
		if (view instanceof ImageView) {
			if (bitmap != null) {
				((ImageView) view).setImageBitmap(bitmap);
			} else {
				((ImageView) view).setImageResource(res);
			}
		} else if (bitmap != null) {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		} else {
			view.setBackgroundResource(res);
		}
	}
}
