/*
 * Holder for one job posting that refers to its company through companyName and companyId, keeping
 * every value, including hiringNum, as a string.
 */
package com.sy.bean;

public class JobBean {

	public String name;
	public String tel;
	public String id;
	public String salary;
	public String startTime;
	public String contact;
	public String workType;
	public String workYears;
	public String degree;
	public String collection;
	public String workAddress;
	public String description;
	public String companyName;
	public String companyId;
	public String apply;
	public String hiringNum;
}
