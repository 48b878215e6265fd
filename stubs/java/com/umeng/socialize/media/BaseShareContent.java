/* Stand-in for Umeng social's BaseShareContent (com.umeng.socialize.media): the content of a share on one platform; nothing is sent anywhere. */
package com.umeng.socialize.media;

public class BaseShareContent {

	public BaseShareContent(UMImage image) {
	}

	public void setShareContent(String shareContent) {
	}
}
