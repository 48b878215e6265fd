package com.sy.util;

import android.util.Log;

import org.json.JSONObject;

/**
 * Reads the reply of user/uploadHeadImage.do: {"success","content","data":{"url"}}, where url is the
 * path of the new head image on the file host.
 */
public class PhotoJsonUtil {
	private String success;
	private String url;

	public void preparePhoto(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			success = obj.optString("success");
			JSONObject data = obj.optJSONObject("data");
			if (data != null) {
				url = data.optString("url");
			}
		} catch (Exception ex) {
			Log.i("preparePhoto", ex.toString());
		}
	}

	public String getSuccess() {
		return success;
	}

	public String getUrl() {
		return url;
	}
}
