/*
 * Parses a task reply into public success and content strings. Missing keys give empty strings,
 * and bad JSON is only printed.
 */
package com.sy.util;

import org.json.JSONObject;

public class DoTaskJsonUtil {
	
	public String success;
	public String content;
	
	
	public void prepareJson(String json){
		
		try {
			JSONObject obj=new JSONObject(json);
		
			 success=obj.optString("success");
			 content=obj.optString("content");
		
		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

}
