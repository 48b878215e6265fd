/*
 * Reads a JSON object of one-time task flags and, for each of uploadResume, uploadHeard and
 * writeResume set to 1, runs a DoTaskUtil task of that name for the given ScoreMainActivity, in
 * that order. optInt reads a missing or non-numeric flag as 0, so that task is skipped; any
 * exception stops the remaining tasks.
 */
package com.sy.util;

import com.sy.activity.ScoreMainActivity;

import org.json.JSONObject;

public class OnceTaskJsonUtil {
	public void prepareJson(String json,ScoreMainActivity ma) {
		try{
			JSONObject o = new JSONObject(json);
			if(o !=null){
				if (o.optInt("uploadResume") == 1){
					DoTaskUtil dutil = new DoTaskUtil(ma,"uploadResume",null);
					dutil.doTask();
				}
				if (o.optInt("uploadHeard") == 1){
					DoTaskUtil dutil = new DoTaskUtil(ma,"uploadHeard",null);
					dutil.doTask();
				}
				if (o.optInt("writeResume") == 1){
					DoTaskUtil dutil = new DoTaskUtil(ma,"writeResume",null);
					dutil.doTask();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
}
