/*
 * Keeps string values as UTF-8 files in one cache subdirectory, one file per key, each named by
 * the key's hash code. get() builds an instance and creates the directory. put writes a value, or
 * deletes the entry for null. getAsString reads the whole file back or returns null. remove
 * deletes one file and clear deletes them all.
 */
package com.sy.cache.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Caches reply bodies as files under getCacheDir()/ACache, one file a key.
 */
public class ACache {

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		dir.mkdirs();
		return new ACache(dir);
	}

	private File file(String key) {
		// The file name is the decimal hashCode; for example, a key whose hash is -12 is stored as
		// "-12".
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value) {
		if (value == null) {
			remove(key);
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取缓存；没有时返回null
	 */
	public String getAsString(String key, Context context) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			try {
				// The array is sized from the file length, and the loop keeps reading because read
				// may return fewer bytes than asked.
				byte[] data = new byte[(int) f.length()];
				int n = 0;
				while (n < data.length) {
					int r = in.read(data, n, data.length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
				// Builds the string from only the n bytes actually read, in case the file ended
				// early.
				return new String(data, 0, n, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public void remove(String key) {
		file(key).delete();
	}

	public void clear(Context context) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
