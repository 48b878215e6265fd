/*
 * Reads the reply to adding a resume. The top-level success and content go into public fields, and
 * the data object's id, name, perfect flags and complete value go into a new ResumeBean.
 */
package com.sy.util;

import com.sy.bean.ResumeBean;

import org.json.JSONObject;

public class ResumeAddJsonUtil {

	public String success;
	public String content;

	public ResumeBean prepareResume(String json) {
		ResumeBean rb = new ResumeBean();
		try {
			JSONObject obj = new JSONObject(json);
			success = obj.optString("success");
			content = obj.optString("content");
			// getJSONObject throws when data is missing. The exception is swallowed, so a bean is
			// still returned, with no fields set, and success and content keep the values read
			// above.
			JSONObject data = obj.getJSONObject("data");
			rb.setId(data.optString("id"));
			rb.setName(data.optString("name"));
			rb.setePerfect(data.optString("ePerfect"));
			rb.setiPerfect(data.optString("iPerfect"));
			rb.setmPerfect(data.optString("mPerfect"));
			rb.setrPerfect(data.optString("rPerfect"));
			rb.setwPerfect(data.optString("wPerfect"));
			rb.setComplete(data.optString("complete"));
		} catch (Exception e) {
		}
		return rb;
	}

}
