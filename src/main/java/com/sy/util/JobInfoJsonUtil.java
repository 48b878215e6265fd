/*
 * Parses one job-detail response: success and content from the top level go into public fields,
 * and the "data" object becomes a JobBean in jb. Callers read the fields after prepareJobInfo
 * returns; any error is swallowed, so fields not yet reached keep their earlier values.
 */
package com.sy.util;

import com.sy.bean.JobBean;

import org.json.JSONObject;

public class JobInfoJsonUtil {
	
	public String success;
	public String content;
	public JobBean jb;
	
	public void prepareJobInfo(String json) {

		try {
			JSONObject obj = new JSONObject(json);
			
	        success = obj.optString("success");
	        content = obj.optString("content");

			// getJSONObject throws when "data" is missing or not an object, so no JobBean is built
			// in that case.
			JSONObject data = obj.getJSONObject("data");
			
			if (data != null) {
				jb = new JobBean();
				jb.id = data.optString("id"); 
				jb.name = data.optString("name");
				jb.companyName = data.optString("company_name");
				jb.degree = data.optString("degree");
				jb.salary = data.optString("salary");
				jb.companyId = data.optString("companyId");
				jb.apply = data.optString("apply");
				jb.collection = data.optString("collection");
				jb.workAddress = data.optString("workAddress");
				jb.startTime = data.optString("startTime");
				jb.workType = data.optString("workType");
				jb.hiringNum = data.optString("hiringNum");
				// JSON key names differ from the bean here: "workYear" fills workYears and "phone"
				// fills tel.
				jb.workYears = data.optString("workYear");		
				jb.description = data.optString("description");
				jb.contact = data.optString("contact");
				jb.tel = data.optString("phone");
			}
		} catch (Exception ex) {

		}

	}
}
