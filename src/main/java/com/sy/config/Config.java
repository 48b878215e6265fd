/*
 * Process-wide static settings: server addresses, preference keys, shared flags and counters, a
 * fixed thread pool, and an accessor for the private login preferences file. Most fields are
 * mutable statics with no locking, so any class may read or overwrite them at any time.
 */
package com.sy.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Config {

	public static String SERVERURL = "http://www.jobs.example:81/EliteServer";
	public static String SERVERURL2 = "http://www.jobs.example:8080";
	public static String SERVER_IP = "www.jobs.example";
	/**
	 * A bare host and int port, unlike the full URLs around them.
	 */
	public static int SERVER_POST = 8803;
	/**
	 * Hosts of files that the server hands out by path (pictures, uploaded resumes, goods, share page).
	 */
	public static String RECRUIT_HOST = "http://www.recruit.example:81";
	public static String JOBSITE_HOST = "http://www.jobsite.example:81";
	public static String GOODS_HOST = "http://www.jobs.example:82";
	public static String SHARE_HOST = "http://www.jobsquare.example:81";

	public static final String LOGIN_START = "atou";
	public static final String LOGIN_NAME = "atou_login";
	/**
	 * Not final, unlike the key constants around it, so it can be assigned at runtime.
	 */
	public static String password;
	public static final String LOGIN_USERNAME = "username";
	public static final String LOGIN_PASSWORD = "password";
	public static final String OTHER_LOGIN = "otherId";
	public static final String AUTO_MSG = "message";
	public static final String AUTO_SYMSG = "sy_msg";
	
	public static final String QZONE_AOUTH = "qzone_aouth";
	public static final String SINA_AOUTH = "sina_aouth";
	public static final String TENCENT_AOUTH = "tencent_aouth";
	
	public static String CITY;
	public static boolean UNPUSH=false;
	public static boolean UNSOCKET = false;
	
	/**
	 * UserBean.login sets APPLY from the parsed recordNum and COLLECTIONS from the parsed
	 * favoritesNum.
	 */
	public static int APPLY = 0;
	public static int COLLECTIONS = 0;
	public static boolean RESUMEREFRESH = false;
	
	public static boolean EAXT = false;
	public static boolean UPDATE = false;
	public static String Search_City;
	public static String Search_Salary;
	/**
	 * Both lists exist from class load, so callers can add to them without a null check.
	 */
	public static ArrayList<String> Search_Industry = new ArrayList<String>();
	public static ArrayList<String> Search_Position = new ArrayList<String>();
	/**
	 * A fixed pool of 15 threads; further tasks wait in its queue.
	 */
	public static final ExecutorService threadPool = Executors
	.newFixedThreadPool(15);
	
	public static boolean HOME_AD_START=false;
	public static boolean JOB_START=false;
	public static boolean ACTION_START=false;
	public static boolean MESS_START=false;
	public static boolean COMPANY_START=false;
	public static boolean COMPANY_START2=false;
	
	/**
	 * Opens the SharedPreferences file named by LOGIN_NAME in MODE_PRIVATE; Android returns the
	 * same instance for the same name within a process.
	 */
	public static SharedPreferences LOGINPrefere(Context context) {
 		return context.getSharedPreferences(LOGIN_NAME,
				Context.MODE_PRIVATE);
	}

}
