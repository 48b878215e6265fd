/*
 * Parses one company detail response into public fields: the success flag and message, a
 * CompanyBean, its publicity images and its job list. prepareCompanyInfo fills them in place, and
 * the caller reads the fields afterwards. A parsing error is printed and stops the filling at that
 * step.
 */
package com.sy.util;

import com.sy.bean.CompanyBean;
import com.sy.bean.CompanyImageBean;
import com.sy.bean.JobBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyInfoJsonUtil {
	public String success;
	public String content;
	public CompanyBean company;
	public List<JobBean> jbs;
	public List<CompanyImageBean> images;
	/**
	 * Fills company, images and jbs from a company detail response. If "data" is missing,
	 * getJSONObject throws, so all three keep their earlier values (null on a new object).
	 */
	public void prepareCompanyInfo(String companyJSONString) {
		JSONObject json;
		try {
			json = new JSONObject(companyJSONString);
			success = json.optString("success");
			content = json.optString("content");
			JSONObject data = json.getJSONObject("data");
			if (data!=null) {
				company = new CompanyBean();
				company.id = data.optString("id");
				company.name = data.optString("name");
				company.collection = data.optString("collection");
				company.industryType = data.optString("industryType");
				company.scale = data.optString("scale");
				company.jobNum = data.optString("jobNum");
				company.enterpriseType = data.optString("enterpriseType");
				company.introduction = data.optString("introduction");
				company.address = data.optString("address");
				// optString gives "" when publicityList is absent, so images is rebuilt only when
				// the key exists. Otherwise images keeps its earlier value, which may belong to
				// another company if the object is reused.
				if (!data.optString("publicityList").equals("")) {
					JSONArray imageJsons = data.getJSONArray("publicityList");
					if (imageJsons != null) {
						// Each call replaces the list instead of appending, so the images of
						// earlier calls are dropped.
						images = new ArrayList<CompanyImageBean>();
						for (int i = 0; i < imageJsons.length(); i++) {
							JSONObject o = imageJsons.optJSONObject(i);
							CompanyImageBean ci = new CompanyImageBean();
							ci.setImageUrl(o.optString("imageUrl"));
							ci.setImageToWebUrl(o.optString("imageToWebUrl"));
							ci.setType(o.optString("type"));
							images.add(ci);
						}
					}
				}
				// jobList must be present. Without it the call throws, leaving jbs unset although
				// company and images are already filled.
				JSONArray jsons = data.getJSONArray("jobList");
				if (jsons != null) {
					jbs = new ArrayList<JobBean>();
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject o = jsons.optJSONObject(i);
						JobBean jb = new JobBean();
						jb.id = o.optString("id");
						jb.name = o.optString("name");
						// The company name comes from the snake_case key company_name, unlike the
						// camelCase keys around it.
						jb.companyName = o.optString("company_name");
						jb.degree = o.optString("degree");
						jb.salary = o.optString("salary");
						jb.companyId = o.optString("companyId");
						jb.apply = o.optString("apply");
						jb.collection = o.optString("collection");
						jb.workAddress = o.optString("workAddress");
						jb.startTime = o.optString("startTime");
						jbs.add(jb);
					}
				}
			}
			
		} catch (Exception e) {
			// Once the JSON text itself parses, success and content are already set, even if a
			// later step throws.
			e.printStackTrace();
		}
	}
}
