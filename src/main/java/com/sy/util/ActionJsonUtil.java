/*
 * Parses an action-list response into ActionBean objects. It keeps the response's success flag and
 * content message on the instance, so the caller reads them after parsing.
 */
package com.sy.util;

import android.util.Log;

import com.sy.bean.ActionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionJsonUtil {
	private String success;
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	/**
	 * 返回的内容
	 */
	private String content;
	
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * Returns an empty list when the JSON is invalid or has no "data" array. Missing fields become
	 * empty strings through optString. getSuccess and getContent are only set by this call.
	 */
	public List<ActionBean> prepareAction(String json) {
		List<ActionBean> abs = new ArrayList<ActionBean>();
		try {
			JSONObject obj = new JSONObject(json);
			this.success = obj.optString("success");
			this.content = obj.optString("content");
			JSONArray data = obj.optJSONArray("data");
			if (data != null) {
				for (int i = 0; i < data.length(); i++) {
					// optJSONObject returns null for an element that is not an object, so the next
					// line throws. The catch logs it, and the beans parsed so far are still
					// returned.
					JSONObject o = data.optJSONObject(i);
					ActionBean ab = new ActionBean();
					ab.endTime = o.optString("endTime");
					ab.id = o.optString("id");
					ab.imageUrl = o.optString("imageUrl");
					ab.introduce = o.optString("introduce");
					ab.joinStatus = o.optString("joinStatus");
					ab.name = o.optString("name");
					ab.startTime = o.optString("startTime");
					ab.is_close = o.optString("is_close");
					abs.add(ab);
				}
			}
		} catch (Exception e) {
			Log.i("ActionJsonUtil",e.toString());
		}
		return abs;
	}
	
}
