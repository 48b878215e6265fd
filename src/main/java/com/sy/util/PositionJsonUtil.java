/*
 * Parses a JSON array of objects and appends each object's name to positionFirstList, which
 * callers read through the getter. Repeated preparePosition calls keep adding to the same list.
 */
package com.sy.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PositionJsonUtil {

	private List<String> positionFirstList = new ArrayList<String>();

	public List<String> getPositionFirstList() {
		return positionFirstList;
	}

	public void setPositionFirstList(List<String> positionFirstList) {
		this.positionFirstList = positionFirstList;
	}

	public void preparePosition(String json) {
		try {
			JSONArray allArr = new JSONArray(json);
			if (allArr != null) {
				for (int i = 0; i < allArr.length(); i++) {
					JSONObject arr = allArr.getJSONObject(i);
					// optString gives an empty string for an object with no name, so each element
					// still adds one entry. A non-object element throws and ends the loop, and
					// names added before it stay in the list.
					positionFirstList.add(arr.optString("name"));
				}
			}
		} catch (Exception e) {
			Log.i("preparePosition", e.toString());
		}
	}

}
