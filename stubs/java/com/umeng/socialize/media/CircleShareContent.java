/* Stand-in for Umeng social's CircleShareContent (com.umeng.socialize.media): a WeChat Moments share. */
package com.umeng.socialize.media;

public class CircleShareContent extends BaseShareContent {

	public CircleShareContent(UMImage image) {
		super(image);
	}
}
