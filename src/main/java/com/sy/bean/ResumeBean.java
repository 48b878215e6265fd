/*
 * Extends Resume with six string fields, complete and five …Perfect values, each reached only
 * through a getter and setter. It adds no logic of its own.
 */
package com.sy.bean;

import java.io.Serializable;

public class ResumeBean extends Resume implements Serializable {

	private String complete;
	/**
	 * Accessor names keep the lowercase letter after get/set, as in getmPerfect and getrPerfect,
	 * matching the field names.
	 */
	private String mPerfect;
	private String rPerfect;
	private String iPerfect;
	private String wPerfect;
	private String ePerfect;
	
	public String getComplete() {
		return complete;
	}
	public void setComplete(String complete) {
		this.complete = complete;
	}
	public String getmPerfect() {
		return mPerfect;
	}
	public void setmPerfect(String mPerfect) {
		this.mPerfect = mPerfect;
	}
	public String getrPerfect() {
		return rPerfect;
	}
	public void setrPerfect(String rPerfect) {
		this.rPerfect = rPerfect;
	}
	public String getiPerfect() {
		return iPerfect;
	}
	public void setiPerfect(String iPerfect) {
		this.iPerfect = iPerfect;
	}
	public String getwPerfect() {
		return wPerfect;
	}
	public void setwPerfect(String wPerfect) {
		this.wPerfect = wPerfect;
	}
	public String getePerfect() {
		return ePerfect;
	}
	public void setePerfect(String ePerfect) {
		this.ePerfect = ePerfect;
	}
	
}
