/*
 * Bundles device and app details (IMEI, SDK version, product, model, manufacturer, SIM phone
 * number, a list of strings and an app version) behind getters and setters. It can be filled field
 * by field after the no-argument constructor or all at once through the eight-argument one.
 * mSysVersion is the only int; the rest are strings or the list.
 */
package com.sy.bean;

import java.util.List;

public class PhoneInfo {

	private String mIMEI;
	private int mSysVersion;	//sdk version
	private String mProductName;
	private String mModelName;		//Model
	private String mManufacturerName;	 
	private String mPhoneNumber;		//SimCard phone number
	/**
	 * The constructor and setter store the caller's list reference, so later changes to that list
	 * show through getPhoneAllProgram.
	 */
	private List<String> phoneAllProgram;
	private String appVerson;
	
	
	public String getAppVerson() {
		return appVerson;
	}
	public void setAppVerson(String appVerson) {
		this.appVerson = appVerson;
	}
	public PhoneInfo() {
 		super();
	}
	/**
	 * Arguments follow the field declaration order, except that appVerson, declared last, also
	 * comes last here.
	 */
	public PhoneInfo(String mIMEI, int mSysVersion, String mProductName,
			String mModelName, String mManufacturerName, String mPhoneNumber,
			List<String> phoneAllProgram,String appVerson) {
 		super();
		this.mIMEI = mIMEI;
		this.mSysVersion = mSysVersion;
		this.mProductName = mProductName;
		this.mModelName = mModelName;
		this.mManufacturerName = mManufacturerName;
		this.mPhoneNumber = mPhoneNumber;
		this.phoneAllProgram = phoneAllProgram;
		this.appVerson = appVerson;
	}
	public String getmIMEI() {
		return mIMEI;
	}
	public void setmIMEI(String mIMEI) {
		this.mIMEI = mIMEI;
	}
	public int getmSysVersion() {
		return mSysVersion;
	}
	public void setmSysVersion(int mSysVersion) {
		this.mSysVersion = mSysVersion;
	}
	public String getmProductName() {
		return mProductName;
	}
	public void setmProductName(String mProductName) {
		this.mProductName = mProductName;
	}
	public String getmModelName() {
		return mModelName;
	}
	public void setmModelName(String mModelName) {
		this.mModelName = mModelName;
	}
	public String getmManufacturerName() {
		return mManufacturerName;
	}
	public void setmManufacturerName(String mManufacturerName) {
		this.mManufacturerName = mManufacturerName;
	}
	public String getmPhoneNumber() {
		return mPhoneNumber;
	}
	public void setmPhoneNumber(String mPhoneNumber) {
		this.mPhoneNumber = mPhoneNumber;
	}
	public List<String> getPhoneAllProgram() {
		return phoneAllProgram;
	}
	public void setPhoneAllProgram(List<String> phoneAllProgram) {
		this.phoneAllProgram = phoneAllProgram;
	}
	
	
	
}
