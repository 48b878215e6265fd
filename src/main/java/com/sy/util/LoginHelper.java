/*
 * Parses a login or profile response into public string fields and works out an age from the birth
 * year. prepareLogin reads success and content first, and reads the "data" object only when
 * success is the text "true". The other argument decides whether the completion percentage is
 * read. Errors are logged, and fields not reached keep the values they had before.
 */
package com.sy.util;

import com.sy.config.Config;
import android.text.format.Time;
import android.util.Log;

import org.json.JSONObject;

public class LoginHelper {

	public String success;

	public String data;

	public String uerId;

	public String userName;

	public String sex;

	public String brithday;

	public String workTime;

	public String jobStatus;

	public String email;

	public String tel;

	public String industry;

	public String function;

	public String address;

	public String degree;

	public String percentage;

	public String resumenum;

	public String pic;

	public String recordNum;

	public String favoritesNum;

	public String age;

	public String perfect;

	public String marriage;

	public String nativePlace;

	public String salary;

	private int nowYear;

	/**
	 * Reads the current year in the fixed GMT+8 zone, whatever the device zone is.
	 */
	private Time time = new Time("GMT+8");
	
	public String actionId;

	public void prepareLogin(String json, int other) {

		try {
			JSONObject obj = new JSONObject(json);

			// getString throws when "success" or "content" is missing, so no other field is set.
			success = obj.getString("success");
			data = obj.getString("content");

			if (success.equals("true")) {

				JSONObject dataObj = obj.getJSONObject("data");

				uerId = dataObj.optString("id");

				userName = dataObj.optString("name");

				sex = dataObj.optString("sex");

				brithday = dataObj.optString("birthday");

				workTime = dataObj.optString("worktime");

				jobStatus = dataObj.optString("jobStatus");

				email = dataObj.optString("usedEmail");

				tel = dataObj.optString("tel");

				industry = dataObj.optString("industry");

				function = dataObj.optString("function");
				
				address = dataObj.optString("address");

				degree = dataObj.optString("degree");

				// The percentage is read only when other is 2; for other values it keeps its
				// earlier value.
				if (other == 2)
					percentage = dataObj.optString("complete");

				// The host is prefixed even when "pic" is empty, which then yields the host alone.
				pic = Config.RECRUIT_HOST
						+ dataObj.optString("pic");
				
				recordNum = dataObj.optString("recordNum");
				
				favoritesNum = dataObj.optString("favoritesNum");
				
				resumenum = dataObj.optString("resumeNum");

				time.setToNow();
				nowYear = time.year;
				// A missing or non-numeric birthday leaves age unset; the fields below are read
				// all the same.
				try {
					// Takes the text before the first "-" as the birth year, so age is the current
					// year minus that year; month and day are ignored, and age is one too high
					// until the birthday has passed that year.
					int bYear = Integer.parseInt(brithday.split("-")[0]);

					int diff = nowYear - bYear;

					age = diff + "";
				} catch (NumberFormatException e) {
					Log.i("prepareLogin", e.toString());
				}

				perfect = dataObj.optString("perfect");
				
				salary = dataObj.optString("salary");
				nativePlace = dataObj.optString("nativePlace");
				marriage = dataObj.optString("marriage");
				
				// The JSON key "activityCode" fills actionId.
				actionId = dataObj.optString("activityCode");
			}

		} catch (Exception ex) {
			Log.i("prepareLogin", ex.toString());
		}

	}
}
