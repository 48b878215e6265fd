/* Stand-in for Umeng social's UMWXHandler (com.umeng.socialize.sso): the WeChat share settings; nothing is sent to WeChat. */
package com.umeng.socialize.sso;

public class UMWXHandler {

	public void setWXTitle(String title) {
	}

	public void setCircleTitle(String title) {
	}

	public void setIcon(int resId) {
	}
}
