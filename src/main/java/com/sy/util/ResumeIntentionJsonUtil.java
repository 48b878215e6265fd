/*
 * Reads one job-intention reply, storing success and content in public fields and copying
 * function, industry, salary, id and address from the data object into a new IntentionBean.
 */
package com.sy.util;

import com.sy.bean.IntentionBean;

import org.json.JSONObject;

public class ResumeIntentionJsonUtil {

	public String success;
	public String content;

	public IntentionBean prepareIntention(String json) {
		IntentionBean ib = new IntentionBean();
		try {
			JSONObject obj = new JSONObject(json);
			success = obj.optString("success");
			content = obj.optString("content");
			// A missing data object throws here and is ignored, so the caller gets an empty bean
			// rather than null.
			JSONObject data = obj.getJSONObject("data");
			ib.function = data.optString("function");
			ib.industry = data.optString("industry");
			ib.salary = data.optString("salary");
			ib.id = data.optString("id");
			ib.address = data.optString("address");
		} catch (Exception e) {
		}
		return ib;
	}

}
