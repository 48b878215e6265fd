/*
 * Holds the logged-in user's profile in one lazily created shared instance. login parses a server
 * result through LoginHelper. When the success flag is "true", it copies the profile fields,
 * updates Config.COLLECTIONS and Config.APPLY, and sends code 3 to the handler registered under
 * "MainActivity". clean nulls the fields and drops the shared instance, so the next getInstance
 * builds a fresh one.
 */
package com.sy.bean;

import com.sy.config.Config;
import com.sy.controller.HandlerManager;
import com.sy.util.LoginHelper;

public class UserBean {

	private static UserBean userInstance = null;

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
	public String pic; 
	public String recordNum; 
	public String favoritesNum; 
	public String resumenum; 
	public String percentage; 
	public String age; 
	public String perfect; 
	public String salary; 
	public String nativePlace; 
	public String marriage; 
	public String actionId;
 
	public static UserBean getInstance() {
		if (userInstance == null) {

			userInstance = new UserBean();
		}
		return userInstance;
	}

	//登陆方法
	public boolean login(String result,int finish_mmber){
		boolean tf = false;
		LoginHelper login_Helper = new LoginHelper();
		login_Helper.prepareLogin(result,finish_mmber);
		// A null success flag, or any value other than "true", makes login return false and leaves
		// every field as it was.
		if(login_Helper.success != null){
			if(login_Helper.success.equals("true")){
				tf = true;
				uerId = login_Helper.uerId;
				userName = login_Helper.userName;
				sex = login_Helper.sex;
 				brithday = login_Helper.brithday;
				workTime = login_Helper.workTime;
				jobStatus = login_Helper.jobStatus;
				email = login_Helper.email;
				tel = login_Helper.tel;
 				industry = login_Helper.industry;
				function = login_Helper.function;
				address = login_Helper.address;
				degree = login_Helper.degree;
				pic = login_Helper.pic;
 				recordNum =login_Helper.recordNum;
				favoritesNum = login_Helper.favoritesNum;
 				resumenum = login_Helper.resumenum;
 				// percentage is copied only when finish_mmber is 2; for any other value it keeps
 				// its earlier value.
 				if(finish_mmber == 2)
 				percentage = login_Helper.percentage;
 				// A non-numeric count makes Integer.parseInt throw NumberFormatException out of
 				// login, after the earlier fields are already assigned.
 				if(login_Helper.favoritesNum!=null)
 					Config.COLLECTIONS = Integer.parseInt(login_Helper.favoritesNum);
 				if(login_Helper.recordNum!=null)
 					Config.APPLY = Integer.parseInt(login_Helper.recordNum);
 				age = login_Helper.age;
 				perfect = login_Helper.perfect;
 				salary = login_Helper.salary;
 				nativePlace = login_Helper.nativePlace;
 				marriage = login_Helper.marriage;
 				actionId = login_Helper.actionId;
 				// send starts a new thread, so login returns without waiting for MainActivity's
 				// handler to get the message.
 				new HandlerManager().send("MainActivity", 3);
 			}else{
 				tf =false;
 			}
		}
		return tf;
	}
	
	/**
	 * Most fields are cleared through userInstance, so getInstance must have created it first or
	 * this throws NullPointerException.
	 */
	public void clean() {
		userInstance.uerId = null;
		userInstance.userName = null;
		userInstance.sex = null;
		userInstance.brithday = null;
		userInstance.workTime = null;
		userInstance.jobStatus = null;
		userInstance.email = null;
		userInstance.tel = null;
		userInstance.industry = null;
		userInstance.function = null;
		userInstance.address = null;
		userInstance.degree = null;
		userInstance.pic = null;
		userInstance.recordNum = null;
		userInstance.favoritesNum = null;
		userInstance.age = null;
		userInstance.perfect = null;
		userInstance.salary = null;
		userInstance = null;
		this.percentage = null;
		this.nativePlace = null;
		this.marriage = null;
		this.actionId = null;
	}
}
