/*
 * Turns an education-list reply into EducationBean objects and keeps the reply's success and
 * content strings in public fields.
 */
package com.sy.util;

import com.sy.bean.EducationBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EduMJsonUtil {
	
	public String success;
	public String content;
	
	public List<EducationBean> prepareEduList(String json){
		List<EducationBean> educations=new ArrayList<EducationBean>();
		try {
			JSONObject obj=new JSONObject(json);
		
			 success=obj.optString("success");
			 content=obj.optString("content");
		
			 // data is required. When it is missing or is not an array, getJSONArray throws and
			 // the list comes back empty, although success and content are already set. A
			 // non-object element makes o null, and the loop ends in the catch with earlier
			 // entries kept.
			 JSONArray data = obj.getJSONArray("data");
			 if(data!=null){
				 for(int i=0;i<data.length();i++){
					 JSONObject o=data.optJSONObject(i);
					 EducationBean education=new EducationBean();
					 education.id=o.optString("id");
					 education.majorName=o.optString("major");
					 education.schoolStartTime=o.optString("startTime");
					 education.schoolEndTime=o.optString("endTime");
					 education.schoolname=o.optString("school");
					 education.schoolDegree=o.optString("degree");
					
					 educations.add(education);
					 
				 }
				 return educations;
			 }	
		} catch (Exception e) {
		}
		
		return educations;
		
	}

}
