/* Stand-in for Umeng social's UMImage (com.umeng.socialize.media): an image to share; nothing is sent anywhere. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, int resId) {
	}
}
