/*
 * Parses a head-office reply into public fields: the success and content strings, a CompanyBean
 * built from the data object, its publicity images and its subsidiaries. prepareCompanyInfo fills
 * these in that order. An exception stops it at that point with nothing reported.
 */
package com.sy.util;

import com.sy.bean.CompanyBean;
import com.sy.bean.CompanyImageBean;
import com.sy.bean.SubCompanyBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * company, subs and images stay null unless their section parses. A reused instance keeps earlier
 * values when a later parse fails.
 */
public class HeadOfficeJsonUtil {
	public String success;
	public String content;
	public  CompanyBean company;
	public List<SubCompanyBean> subs;
	public List<CompanyImageBean> images;
	public void prepareCompanyInfo(String json){
		
		try {
			JSONObject obj=new JSONObject(json);
		
			 success=obj.optString("success");
			 content=obj.optString("content");
		
			 // data is required. getJSONObject throws when it is absent or is not an object, which
			 // leaves company, images and subs as they were.
			 JSONObject data = obj.getJSONObject("data");
			 if(data!=null){
			
				 company=new CompanyBean();
				 
				 company.id=data.optString("id");
				 company.name=data.optString("name");
				 company.collection=data.optString("collection");
				 company.industryType=data.optString("industryType");
				 company.scale=data.optString("scale");
				 company.jobNum=data.optString("jobNum");
				 company.enterpriseType=data.optString("enterpriseType");
				 company.introduction=data.optString("introduction");
				 company.address=data.optString("address");
				 // optString gives an empty string when publicityList is absent, and image parsing
				 // is then skipped. An empty array still passes, because it reads as [], and it
				 // yields an empty images list.
				 if(!data.optString("publicityList").equals("")){
					 JSONArray imageJsons=data.getJSONArray("publicityList");
					 if(imageJsons!=null){
						 // A fresh list replaces any earlier one, so images never mixes entries
						 // from two replies.
						 images=new ArrayList<CompanyImageBean>();
						 for(int i=0;i<imageJsons.length();i++){
							 JSONObject o=imageJsons.optJSONObject(i);
							 CompanyImageBean image=new CompanyImageBean();
							 image.setImageUrl(o.optString("imageUrl"));
							 image.setImageToWebUrl(o.optString("imageToWebUrl"));
							 image.setType(o.optString("type"));
							 images.add(image);
						 }
					 }
				 }

			
				  
				 // subsidiariesList is required. getJSONArray throws when it is absent, and the
				 // catch leaves subs null while company and images are already set.
				 JSONArray jsons=data.getJSONArray("subsidiariesList");
				 if(jsons!=null){
					 subs=new ArrayList<SubCompanyBean>();
				  for(int i=0;i<jsons.length();i++){
				   JSONObject o=jsons.optJSONObject(i);
				   SubCompanyBean sub=new SubCompanyBean();
				   sub.id=o.optString("id");
				   sub.name=o.optString("name");
				   subs.add(sub);  
				  }
				 }
			 }	
			 
		} catch (Exception e) {
		}
		
		
	}
}
