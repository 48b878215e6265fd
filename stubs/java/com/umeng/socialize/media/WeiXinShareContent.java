/* Stand-in for Umeng social's WeiXinShareContent (com.umeng.socialize.media): a WeChat share; nothing is sent anywhere. */
package com.umeng.socialize.media;

public class WeiXinShareContent extends BaseShareContent {

	public WeiXinShareContent(UMImage image) {
		super(image);
	}

	public void setTitle(String title) {
	}
}
