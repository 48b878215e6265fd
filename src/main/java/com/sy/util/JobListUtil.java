package com.sy.util;

import com.sy.bean.JobBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * success, content and total are filled as side effects. The returned list is never null.
 */
public class JobListUtil {

	public String success;
	public String content;
	public String total;

	public List<JobBean> prepareAd(String json) {

		List<JobBean> ads = new ArrayList<JobBean>();

		try {
			JSONObject obj = new JSONObject(json);
			
			success = obj.optString("success");
			content = obj.optString("content");
			
			total = obj.optString("total");
			
			// Throws if "data" is missing, giving an empty list. A non-object element makes the
			// loop throw, and the jobs already parsed are returned.
			JSONArray data = obj.getJSONArray("data");
			

			
			
			if (data != null) {
				int j = data.length();
				for (int i = 0; i < j; i++) {
					JSONObject o = data.optJSONObject(i);
					JobBean ad = new JobBean();
					
					ad.id = o.optString("id");
					ad.name = o.optString("name");
					ad.companyName = o.optString("company_name");
					ad.degree = o.optString("degree");
					ad.salary = o.optString("salary");
					ad.companyId = o.optString("companyId");
					ad.apply = o.optString("apply");
					ad.collection = o.optString("collection");
					ad.workAddress = o.optString("workAddress");
					ad.startTime = o.optString("startTime");

		            
		            ads.add(ad);
		         }
				return ads;
			}
		} catch (Exception ex) {

		}

		return ads;
	}

}
