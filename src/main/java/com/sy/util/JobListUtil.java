/*
 * Parses a paged job-list response: success, content and total go into public fields, and each
 * "data" element becomes a JobBean with summary fields only. Errors are swallowed, and the list
 * returned holds the jobs parsed before the error.
 */
package com.sy.util;

import com.sy.bean.JobBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobListUtil {

	public String success;
	public String content;
	public String total;

	public List<JobBean> prepareJobList(String json) {

		List<JobBean> jobs = new ArrayList<JobBean>();

		try {
			JSONObject obj = new JSONObject(json);
			
			success = obj.optString("success");
			content = obj.optString("content");
			
			total = obj.optString("total");
			
			// Throws when "data" is missing, which returns an empty list while success, content
			// and total are already set.
			JSONArray data = obj.getJSONArray("data");
			

			
			
			if (data != null) {
				int j = data.length();
				for (int i = 0; i < j; i++) {
					// optJSONObject gives null for an element that is not an object; the next
					// optString then throws, and the jobs parsed so far are returned.
					JSONObject o = data.optJSONObject(i);
					JobBean job = new JobBean();
					
					job.id = o.optString("id");
					job.name = o.optString("name");
					job.companyName = o.optString("company_name");
					job.degree = o.optString("degree");
					job.salary = o.optString("salary");
					job.companyId = o.optString("companyId");
					job.apply = o.optString("apply");
					job.collection = o.optString("collection");
					job.workAddress = o.optString("workAddress");
					job.startTime = o.optString("startTime");

		            
		            jobs.add(job);
		         }
				return jobs;
			}
		} catch (Exception ex) {

		}

		return jobs;
	}

}
