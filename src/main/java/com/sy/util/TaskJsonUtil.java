/*
 * Parses a task-list JSON reply into two TaskBean lists, one for one-time tasks and one for daily
 * tasks. It copies the top-level status fields into public fields, which the caller reads after
 * prepareJson returns. Each task takes its icon from the matching image array at the same index.
 */
package com.sy.util;

import com.sy.bean.TaskBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskJsonUtil {
	/**
	 * Filled by prepareJson and never cleared, so a second call appends to the tasks from the
	 * first call.
	 */
	public List<TaskBean> oncetasks;
	public List<TaskBean> dailytasks;
	public String success;
	public String content;
	public String total;
	public String password;
	public String gration;

	public TaskJsonUtil() {
		oncetasks = new ArrayList<TaskBean>();
		dailytasks = new ArrayList<TaskBean>();

	}

	/**
	 * Any failure is caught and printed, leaving whatever was set or added before it. Failures
	 * include a missing "data", "onceTask" or "dailyTask" key, or an image array shorter than its
	 * task array.
	 */
	public void prepareJson(String response, int[] images_once, int[] images_daily) {
		try {
			JSONObject obj = new JSONObject(response);
			this.success = obj.optString("success");
			this.content = obj.optString("content");
			// total is read from the reply's "count" key.
			this.total = obj.optString("count");

			JSONObject data = obj.getJSONObject("data");

			if (data != null) {
				this.password = data.optString("userId");
				this.gration = data.optString("gration");
				
				JSONArray once = data.getJSONArray("onceTask");

				if (once != null) {
					for (int i = 0; i < once.length(); i++) {
						JSONObject ob = once.getJSONObject(i);
						TaskBean taskins = new TaskBean();
						taskins.setImage(images_once[i]);
						taskins.setName(ob.optString("name"));
						taskins.setScore(ob.optString("score"));
						// The state that TaskAdapter compares with "1" and "0" comes from the
						// "get" key.
						taskins.setStates(ob.optString("get"));
						taskins.setCount(ob.optString("count"));
						taskins.setMcount(ob.optString("mcount"));
						taskins.setTaskId(ob.optString("taskId"));
						oncetasks.add(taskins);
					}
				}

				JSONArray daily = data.getJSONArray("dailyTask");
				if (daily != null) {
					for (int i = 0; i < daily.length(); i++) {
						JSONObject ob = daily.getJSONObject(i);
						TaskBean taskins = new TaskBean();
						taskins.setImage(images_daily[i]);
						taskins.setName(ob.optString("name"));
						taskins.setScore(ob.optString("score"));
						taskins.setStates(ob.optString("get"));
						taskins.setCount(ob.optString("count"));
						taskins.setMcount(ob.optString("mcount"));
						taskins.setTaskId(ob.optString("taskId"));
						dailytasks.add(taskins);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
