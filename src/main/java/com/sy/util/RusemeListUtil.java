/*
 * Builds ResumeBean entries from the resume list reply and records the reply's success string.
 */
package com.sy.util;

import com.sy.bean.Resume;
import com.sy.bean.ResumeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the reply of user/resumelist.do: {"success","content","data":[{"id","name","complete",
 * "mPerfect","rPerfect","iPerfect","wPerfect","ePerfect"}]}. The returned list is never null and
 * holds ResumeBean items; success is "" until a reply is parsed.
 */
public class RusemeListUtil {

	/**
	 * Keeps the last parsed success value, and it is left unchanged when a later reply cannot be
	 * parsed as JSON.
	 */
	private String success = "";

	public List<Resume> prepareResumeList(String json) {
		List<Resume> rbs = new ArrayList<Resume>();
		try {
			JSONObject obj = new JSONObject(json);
			success = obj.optString("success");
			// A missing or non-array "data" ends parsing without any report, and resumes built
			// before a failure stay in the returned list.
			JSONArray data = obj.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject o = data.optJSONObject(i);
				// Each completeness field is copied as the reply's text, and optString gives ""
				// when a field is absent.
				ResumeBean rb = new ResumeBean();
				rb.setId(o.optString("id"));
				rb.setName(o.optString("name"));
				rb.setComplete(o.optString("complete"));
				rb.setmPerfect(o.optString("mPerfect"));
				rb.setrPerfect(o.optString("rPerfect"));
				rb.setiPerfect(o.optString("iPerfect"));
				rb.setwPerfect(o.optString("wPerfect"));
				rb.setePerfect(o.optString("ePerfect"));
				rbs.add(rb);
			}
		} catch (Exception e) {
		}
		return rbs;
	}

	public String getSuccess() {
		return success;
	}
}
