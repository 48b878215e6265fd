/*
 * Parses a full resume reply into public fields: the resume id, name and student flag, one
 * intention, and lists of work and education records. Callers run prepareResume and then read the
 * fields. ebs and wbs are created once and only appended to, so parsing twice on one instance
 * doubles their entries.
 */
package com.sy.util;

import com.sy.bean.EducationBean;
import com.sy.bean.IntentionBean;
import com.sy.bean.WorkBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeJsonUtil {

	public String success;
	public String content;
	public IntentionBean ib;
	public List<EducationBean> ebs = new ArrayList<EducationBean>();
	public List<WorkBean> wbs = new ArrayList<WorkBean>();
	public String resumeName;
	public String resumeId;
	public String isStudent;

	public void prepareResume(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			success = obj.optString("success");
			content = obj.optString("content");
			// optJSONObject returns null when data is missing. The next line then throws
			// NullPointerException, which is caught below after success and content are already
			// set.
			JSONObject data = obj.optJSONObject("data");
			resumeId = data.optString("resumeId");
			resumeName = data.optString("resumeName");
			isStudent = data.optString("isStudent");
			JSONArray intention = data.optJSONArray("intentionList");
			if (intention != null) {
				for (int i = 0; i < intention.length(); i++) {
					// ib is replaced on each pass, so after the loop it holds only the last
					// intention. If the list is empty or missing, ib keeps its earlier value,
					// which is null on a fresh instance.
					ib = new IntentionBean();
					// A non-object element gives null here. The next read on it throws, which ends
					// all remaining parsing, including the work and education lists.
					JSONObject o = intention.optJSONObject(i);
					ib.address = o.optString("address");
					ib.function = o.optString("function");
					ib.id = o.optString("id");
					ib.industry = o.optString("industry");
					ib.salary = o.optString("salary");
				}
			}
			JSONArray works = data.optJSONArray("workList");
			if (works != null) {
				for (int i = 0; i < works.length(); i++) {
					JSONObject o = works.optJSONObject(i);
					WorkBean work = new WorkBean();
					work.company_name = o.optString("company_name");
					work.perfect = o.optString("perfect");
					work.starttime = o.optString("startTime");
					work.endtime = o.optString("endTime");
					work.id = o.optString("id");
					work.description = o.optString("description");
					work.position = o.optString("position");
					work.buildWork = o.optString("buildWork");
					// Records appended before a later exception stay in wbs. The JSON keys
					// startTime and endTime fill starttime and endtime.
					wbs.add(work);
				}
			}
			JSONArray edus = data.optJSONArray("educationList");
			if (edus != null) {
				for (int i = 0; i < edus.length(); i++) {
					JSONObject o = edus.optJSONObject(i);
					EducationBean education = new EducationBean();
					education.id = o.optString("id");
					education.majorName = o.optString("major");
					education.schoolStartTime = o.optString("startTime");
					education.schoolEndTime = o.optString("endTime");
					education.schoolname = o.optString("school");
					education.schoolDegree = o.optString("degree");
					education.buildEdu = o.optString("buildEdu");
					ebs.add(education);
				}

			}
		} catch (Exception e) {
			// Only the printed stack trace marks a failure. Fields and list entries set before the
			// throw keep their values.
			e.printStackTrace();
		}
	}
}
