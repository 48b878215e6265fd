/*
 * Turns a reply's data object into a one-element list holding a WordResumeBean with its id, file
 * name and path.
 */
package com.sy.util;

import com.sy.bean.Resume;
import com.sy.bean.WordResumeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WordResumeJsonUtil {
	public String success;
	public String content;

	public List<Resume> prepareWordResume(String response) {
		List<Resume> wordresume = new ArrayList<Resume>();

		try {
			JSONObject obj = new JSONObject(response);
			this.success = obj.optString("success");
			this.content = obj.optString("content");

			// If "data" is missing or parsing fails, the error is swallowed and an empty list is
			// returned, though success and content may already be set.
			JSONObject data = obj.getJSONObject("data");
			WordResumeBean wr = new WordResumeBean();
			wr.setId(data.optString("id"));
			wr.setName(data.optString("fileName"));
			wr.setUrl(data.optString("path"));

			wordresume.add(wr);

		} catch (Exception e) {

		}

		return wordresume;
	}
}
