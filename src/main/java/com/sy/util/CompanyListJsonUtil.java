/*
 * Turns a company-list response into CompanyBean objects and records success, content and total on
 * the instance. total is read with optString, so it stays a string.
 */
package com.sy.util;

import com.sy.bean.CompanyBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyListJsonUtil {
	public String success;
	public String content;
	public String total;
	public List<CompanyBean> prepareCompany(String companyJSONString) {
		List<CompanyBean> companies = new ArrayList<CompanyBean>();
		JSONObject json;
		try {
			json = new JSONObject(companyJSONString);
			success = json.optString("success");
			content = json.optString("content");
			 total = json.optString("total");
			// getJSONArray throws when "data" is missing or not an array. The empty catch then
			// returns what was added so far, which is an empty list in that case.
			JSONArray data = json.getJSONArray("data");
			if (data != null) {
				for (int i = 0; i < data.length(); i++) {
					JSONObject o = data.optJSONObject(i);
					CompanyBean company = new CompanyBean();
					company.id = o.optString("id");
					company.name = o.optString("name");
					company.collection = o.optString("collection");
					company.industryType = o.optString("industryType");
					company.scale = o.optString("scale");
					company.jobNum = o.optString("jobNum");
					company.enterpriseType = o.optString("enterpriseType");
					// The server keys headQuarters and headImage are stored as isQuarters and
					// logo. CompanyListAdapter reads isQuarters to decide whether the icon is
					// shown.
					company.isQuarters = o.optString("headQuarters");
					company.logo = o.optString("headImage");
					company.weights = o.optString("weights");
					companies.add(company);
				}
			}
		} catch (Exception e) {
		}
		return companies;

	}
}
