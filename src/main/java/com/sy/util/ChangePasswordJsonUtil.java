/*
 * Parses a change-password response into public fields. newpassword is read from "data" only when
 * success is exactly the string "true"; otherwise it keeps its earlier value.
 */
package com.sy.util;

import android.util.Log;

import org.json.JSONObject;

public class ChangePasswordJsonUtil {
	public String success;
	public String content;
	public String newpassword;
	public void prepareChangePassword(String jsonString){
		try {
			JSONObject json = new JSONObject(jsonString);
			success = json.optString("success");
			content = json.optString("content");
			if (success.equals("true")) {
				JSONObject data = json.optJSONObject("data");
				newpassword = data.optString("newpassword");
			}
		} catch (Exception e) {
			Log.i("prepareChangePassword",e.toString());
		}
	}
}
