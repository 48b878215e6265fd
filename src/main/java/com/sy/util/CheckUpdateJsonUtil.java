/*
 * Pulls the apk address out of the version reply and keeps the update text for getUpdateContent.
 */
package com.sy.util;

import android.util.Log;

import org.json.JSONObject;

/**
 * 解析版本检查 (version/getVersion.do)：{"success","content","data":{"version","url","updateContent"}}。
 * 已是最新版本时 data 为 null 或没有 url。
 */
public class CheckUpdateJsonUtil {
	private String updateContent;

	/**
	 * @return 新版本 apk 的地址，没有新版本时为 null
	 */
	public String prepareUpdate(String json) {
		try {
			JSONObject data = new JSONObject(json).optJSONObject("data");
			// An empty url counts as no update, and in that case updateContent keeps whatever an
			// earlier call left in it.
			if (data == null || data.optString("url").equals("")) {
				return null;
			}
			updateContent = data.optString("updateContent");
			return data.optString("url");
		} catch (Exception ex) {
			Log.i("CheckUpdateJsonUtil", ex.toString());
		}
		return null;
	}

	public String getUpdateContent() {
		return updateContent;
	}
}
