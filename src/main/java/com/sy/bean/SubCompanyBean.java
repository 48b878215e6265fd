/*
 * Minimal id and name pair, both public strings.
 */
package com.sy.bean;

public class SubCompanyBean {

	public String id;
	public String name;
}
