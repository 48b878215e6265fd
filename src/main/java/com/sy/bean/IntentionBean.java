/*
 * Public string fields for one wanted function, industry, salary and address.
 */
package com.sy.bean;

public class IntentionBean {
	
	public String id;
	public String function;
	public String industry;
	public String salary;
	public String address;
}
