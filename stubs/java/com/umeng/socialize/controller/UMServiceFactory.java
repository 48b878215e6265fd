/* Stand-in for Umeng social's UMServiceFactory (com.umeng.socialize.controller): hands out the share and sign-in service. */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService(descriptor);
	}
}
