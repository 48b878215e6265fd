/*
 * Parses a vote-result reply into two VoteBean lists: entries of data.myItemList go into myList
 * and entries of data.itemList go into topList. Callers run prepareVote first, then read the lists
 * through the getters.
 */
package com.sy.util;

import com.sy.bean.VoteBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteResultJsonUtil {
	/**
	 * Both lists are created once and prepareVote appends to them. Repeated calls therefore add up
	 * entries unless the setters replace the lists.
	 */
	private List<VoteBean> topList;
	private List<VoteBean> myList;
	public VoteResultJsonUtil(){
		topList=new ArrayList<VoteBean>();
		myList=new ArrayList<VoteBean>();
	}
	public List<VoteBean> getTopList() {
		return topList;
	}
	public void setTopList(List<VoteBean> topList) {
		this.topList = topList;
	}
	public List<VoteBean> getMyList() {
		return myList;
	}
	public void setMyList(List<VoteBean> myList) {
		this.myList = myList;
	}
	public void prepareVote(String response){
		// Only JSONException is caught. A reply without "data", or an array entry that is not an
		// object, raises a NullPointerException that reaches the caller, and myList may already be
		// filled by then.
		try {
			JSONObject obj = new JSONObject(response);
			JSONObject data = obj.optJSONObject("data");
			JSONArray myItemList = data.optJSONArray("myItemList");
			if (myItemList!=null) {
				for (int i = 0; i < myItemList.length(); i++) {
					JSONObject my = myItemList.optJSONObject(i);
					VoteBean vb=new VoteBean();
					vb.setImageUrl(my.optString("imageUrl"));
					vb.setName(my.optString("name"));
					vb.setTotalNum(my.optString("totalNum"));
					vb.setVoteId(my.optString("voteId"));
					vb.setVoteNum(my.optString("voteNum"));
					myList.add(vb);
				}
			}
			JSONArray itemList = data.optJSONArray("itemList");
			if (itemList!=null) {
				for (int i = 0; i < itemList.length(); i++) {
					JSONObject top = itemList.optJSONObject(i);
					VoteBean vb=new VoteBean();
					vb.setImageUrl(top.optString("imageUrl"));
					vb.setName(top.optString("name"));
					vb.setTotalNum(top.optString("totalNum"));
					vb.setVoteId(top.optString("voteId"));
					vb.setVoteNum(top.optString("voteNum"));
					topList.add(vb);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
