/* Stand-in for Umeng social's TencentWbShareContent (com.umeng.socialize.media): a Tencent Weibo share. */
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {

	public TencentWbShareContent() {
		super(null);
	}
}
