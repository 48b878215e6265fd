/*
 * Parses a message-list response: success, content and total go into public fields, and each
 * "data" element becomes a MessageBean with id, content, time and title. Errors are swallowed, so
 * a missing "data" gives an empty list and a bad element ends the parse with the messages read
 * before it.
 */
package com.sy.util;

import com.sy.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageJsonUtil {

	public String success;
	public String content;
	public String total;

	public List<MessageBean> prepareMessage(String json) {

		List<MessageBean> messages = new ArrayList<MessageBean>();

		try {
			JSONObject obj = new JSONObject(json);
			
			success = obj.optString("success");
			content = obj.optString("content");
			
			total = obj.optString("total");
			
			JSONArray data = obj.getJSONArray("data");
			

			
			
			if (data != null) {
				int j = data.length();
				for (int i = 0; i < j; i++) {
					// A non-object element gives null here, and the next optString throws, ending
					// the loop.
					JSONObject o = data.optJSONObject(i);
					MessageBean message = new MessageBean();
					
					message.id = o.optString("id");
					message.content = o.optString("content");
					message.time = o.optString("time");
					message.title = o.optString("title");

		            
		            messages.add(message);
		         }
				return messages;
			}
		} catch (Exception ex) {

		}

		return messages;
	}

}
