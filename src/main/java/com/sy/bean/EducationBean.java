/*
 * Serializable holder for one education entry; school, dates, degree and major are all stored as
 * raw strings.
 */
package com.sy.bean;

import java.io.Serializable;

public class EducationBean implements Serializable {
	
	public String id;
	public String schoolname;
	public String schoolStartTime;
	public String schoolEndTime;
	public String schoolDegree;
	public String majorName;
	public String buildEdu;
}
