/*
 * Reads success and content from a JSON reply into public fields; a parse failure is logged and
 * leaves both fields unchanged.
 */
package com.sy.util;

import android.util.Log;

import org.json.JSONObject;

public class OpinionJsonUtil {
	  public String success;
	  public String content;
	  
	  public void prepareOpinion(String json){
	  
	    try{
	        JSONObject obj =new JSONObject(json);
	        success =obj.optString("success");
	        content =obj.optString("content");
	    }catch(Exception ex){
	    	Log.i("prepareOpinion",ex.toString());
	    }
	   
	  }
}
