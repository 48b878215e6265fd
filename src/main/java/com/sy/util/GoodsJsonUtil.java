/*
 * Parses one goods reply into a GoodBean and keeps success, content and count as public strings.
 */
package com.sy.util;

import com.sy.bean.GoodBean;

import org.json.JSONObject;

public class GoodsJsonUtil {
	
	public String success;
	public String content;
	public String total;
	
	
	public GoodBean prepareJson(String json){
		GoodBean good=new GoodBean();
		
		try {
			JSONObject obj=new JSONObject(json);
		
			 success=obj.optString("success");
			 content=obj.optString("content");
			 total=obj.optString("count");
		
			 // A missing data object makes getJSONObject throw, and the bean is then returned with
			 // its default fields, so the result is never null. A missing or non-numeric id gives
			 // 0 from optInt.
			 JSONObject o= obj.getJSONObject("data");
			 if(o!=null){
				
					 good.setId(o.optInt("id"));
					 good.setName(o.optString("title"));
					 good.setScore(o.optString("gration"));
					 good.setDescription(o.optString("description"));
					 good.setCash(o.optString("cash"));
					 good.setNum(o.optString("num"));
					 good.setImageUrl(o.optString("imageUrl"));
					
				 
			 }

			
		} catch (Exception e) {
		}
		return good;
		
		
	}

}
