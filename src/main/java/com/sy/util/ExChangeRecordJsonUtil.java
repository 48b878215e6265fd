/*
 * Parses an exchange-record reply into ExChangeRecordBean objects. It keeps success, content and
 * the count key, stored as total, in public fields.
 */
package com.sy.util;

import com.sy.bean.ExChangeRecordBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExChangeRecordJsonUtil {
	
	public String success;
	public String content;
	public String total;
	
	public  List<ExChangeRecordBean> prepareJson(String json){
		List<ExChangeRecordBean> records =new ArrayList<ExChangeRecordBean>();
		try {
			JSONObject obj=new JSONObject(json);
		
			 success=obj.optString("success");
			 content=obj.optString("content");
			 total=obj.optString("count");
		
			 // If data is missing or is not an array, the empty list is returned after the header
			 // fields are set. A non-object element stops parsing and keeps the records read so
			 // far. The item key fills the name and gration fills the score.
			 JSONArray data = obj.getJSONArray("data");
			 if(data!=null){
				 for(int i=0;i<data.length();i++){
					 JSONObject o=data.optJSONObject(i);
					 ExChangeRecordBean record=new ExChangeRecordBean();
					 record.setName(o.optString("item"));
					 record.setStatus(o.optString("status"));
					 record.setScore(o.optString("gration"));
					 record.setTime(o.optString("time"));
					 record.setId(o.optString("id"));
					 
					 records.add(record);
				 }
				 return records;
			 }

			
		} catch (Exception e) {
		}
		return records;
		
		
	}

}
