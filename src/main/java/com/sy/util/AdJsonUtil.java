/*
 * Turns the advert reply into AdBean objects and keeps the reply's success and content strings for
 * the caller to read afterward.
 */
package com.sy.util;

import android.util.Log;

import com.sy.bean.AdBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析首页广告 (advert/advert.do)：{"success","content","data":[{"imageUrl","type","url","eId","headQuarters"}]}。
 * imageUrl 是文件主机上的路径，由 ScrollImage 补上主机。
 */
public class AdJsonUtil {
	private String success;
	private String content;

	public String getSuccess() {
		return success;
	}

	public String getContent() {
		return content;
	}

	public List<AdBean> prepareAd(String json) {
		List<AdBean> ads = new ArrayList<AdBean>();
		try {
			JSONObject obj = new JSONObject(json);
			success = obj.optString("success");
			content = obj.optString("content");
			// getJSONArray throws when "data" is missing or is not an array; the catch then
			// returns the list as filled so far, which is empty at this point.
			JSONArray data = obj.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				// optJSONObject gives null for a non-object entry; the next call on it then ends
				// the loop through the catch, and the ads added earlier are kept.
				JSONObject o = data.optJSONObject(i);
				AdBean ad = new AdBean();
				ad.setImageUrl(o.optString("imageUrl"));
				ad.setType(o.optString("type"));
				ad.setUrl(o.optString("url"));
				ad.seteId(o.optString("eId"));
				ad.setHeadQuarters(o.optString("headQuarters"));
				ads.add(ad);
			}
		} catch (Exception ex) {
			Log.i("AdJsonUtil", ex.toString());
		}
		return ads;
	}
}
