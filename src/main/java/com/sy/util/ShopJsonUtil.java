/*
 * Turns a goods reply into a list of GoodBean, reading title as the name and gration as the score.
 * The success, content and count values are stored in public fields, with count stored as total.
 */
package com.sy.util;

import com.sy.bean.GoodBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopJsonUtil {
	public String success;
	public String content;
	public String total;

	public List<GoodBean> prepareJson(String json) {
		List<GoodBean> goods = new ArrayList<GoodBean>();
		try {
			JSONObject obj = new JSONObject(json);
			success = obj.optString("success");
			content = obj.optString("content");
			total = obj.optString("count");
			
			// A missing data key throws here and is swallowed, so the caller gets an empty list,
			// or the goods read before a later failure.
			JSONArray data = obj.getJSONArray("data");
			if (data != null) {
				for (int i = 0; i < data.length(); i++) {
					JSONObject o = data.optJSONObject(i);
					GoodBean gb = new GoodBean();
					// optInt gives 0 for an id that is missing or not numeric.
					gb.setId(o.optInt("id"));
					gb.setName(o.optString("title"));
					gb.setScore(o.optString("gration"));
					goods.add(gb);
				}
			}

		} catch (Exception e) {
		}
		return goods;
	}
}
