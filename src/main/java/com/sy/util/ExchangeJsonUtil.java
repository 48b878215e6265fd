/*
 * Reads success, content and the count key, stored as total, from an exchange reply. A parse
 * failure is only printed and changes no field.
 */
package com.sy.util;

import org.json.JSONObject;

public class ExchangeJsonUtil {
	
	public String success;
	public String content;
	public String total;
	
	public void prepareJson(String json){
		
		try {
			JSONObject obj=new JSONObject(json);
		
			 success=obj.optString("success");
			 content=obj.optString("content");
			 total=obj.optString("count");
		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

}
