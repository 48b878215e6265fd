/*
 * Serializable holder of one work-history entry: company, position, start and end times,
 * description and two more strings.
 */
package com.sy.bean;

import java.io.Serializable;

public class WorkBean implements Serializable {
	
	public String id;
	public String company_name;
	public String position;
	public String starttime;
	public String endtime;
	public String description;
	public String buildWork;
	public String perfect;
}
