/*
 * Mutable holder of one company record; every field is a public String, so number-like values such
 * as jobNum and weights are kept unparsed.
 */
package com.sy.bean;

public class CompanyBean {

	public String name;
	public String address;
	public String logo;
	public String id;
	public String introduction;
	public String collection;
	public String industryType;
	public String jobNum;
	public String scale;
	public String enterpriseType;
	public String isQuarters;
	public String weights;
}
