/*
 * Parses a vote-list reply into a new list of VoteBean items taken from data.itemList. It also
 * stores the reply's success and content strings in public fields.
 */
package com.sy.util;

import android.util.Log;

import com.sy.bean.VoteBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteJsonUtil {
	public String success;
	public String content;
	public VoteJsonUtil(){
		
	}
	public List<VoteBean> prepareVote(String response) {
		List<VoteBean> vb = new ArrayList<VoteBean>();
		try {
			JSONObject obj = new JSONObject(response);
			this.success = obj.optString("success");
			this.content = obj.optString("content");
			// optJSONObject returns null when "data" is absent, and the next line then throws. The
			// catch logs it, and an empty list is returned with success and content already set.
			JSONObject data = obj.optJSONObject("data");
			JSONArray itemList = data.optJSONArray("itemList");
			if (itemList != null) {
				for (int i = 0; i < itemList.length(); i++) {
					JSONObject ob = itemList.optJSONObject(i);
					VoteBean vr = new VoteBean();
					vr.setVoteId(ob.optString("voteId"));
					vr.setName(ob.optString("name"));
					vr.setVoteNum(ob.optString("voteNum"));
					vr.setTotalNum(ob.optString("totalNum"));
					vr.setImageUrl(ob.optString("imageUrl"));
					vb.add(vr);
				}
			}
		} catch (Exception e) {
			Log.i("ActionJsonUtil", e.toString());
		}
		return vb;
	}
}
