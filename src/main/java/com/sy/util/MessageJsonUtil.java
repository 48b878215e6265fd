package com.sy.util;

import com.sy.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Same pattern as JobListUtil: fields set as a side effect, and a list that is never null.
 */
public class MessageJsonUtil {

	public String success;
	public String content;
	public String total;

	public List<MessageBean> prepareMessage(String json) {

		List<MessageBean> ads = new ArrayList<MessageBean>();

		try {
			JSONObject obj = new JSONObject(json);
			
			success = obj.optString("success");
			content = obj.optString("content");
			
			total = obj.optString("total");
			
			// A missing "data" array throws, so an empty list is returned while success, content
			// and total stay set.
			JSONArray data = obj.getJSONArray("data");
			

			
			
			if (data != null) {
				int j = data.length();
				for (int i = 0; i < j; i++) {
					JSONObject o = data.optJSONObject(i);
					MessageBean ad = new MessageBean();
					
					ad.id = o.optString("id");
					ad.content = o.optString("content");
					ad.time = o.optString("time");
					ad.title = o.optString("title");

		            
		            ads.add(ad);
		         }
				return ads;
			}
		} catch (Exception ex) {

		}

		return ads;
	}

}
