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
	/**
	 * The company list is empty when the json does not parse or "data" is missing, since the
	 * exception is swallowed. success, content and total are set before "data" is read, so they
	 * survive that case.
	 */
	public List<CompanyBean> prepareCompany(String companyJSONString) {
		List<CompanyBean> ads = new ArrayList<CompanyBean>();
		JSONObject json;
		try {
			json = new JSONObject(companyJSONString);
			success = json.optString("success");
			content = json.optString("content");
			 total = json.optString("total");
			JSONArray data = json.getJSONArray("data");
			if (data != null) {
				for (int i = 0; i < data.length(); i++) {
					JSONObject o = data.optJSONObject(i);
					CompanyBean ad = new CompanyBean();
					ad.id = o.optString("id");
					ad.name = o.optString("name");
					ad.collection = o.optString("collection");
					ad.industryType = o.optString("industryType");
					ad.scale = o.optString("scale");
					ad.jobNum = o.optString("jobNum");
					ad.enterpriseType = o.optString("enterpriseType");
					// The keys headQuarters and headImage land in isQuarters and logo.
					ad.isQuarters = o.optString("headQuarters");
					ad.logo = o.optString("headImage");
					ad.weights = o.optString("weights");
					ads.add(ad);
				}
			}
		} catch (Exception e) {
		}
		return ads;

	}
}
