/*
 * Holds an update's version code and name, fixed at construction and read through the two getters.
 */
package com.mirotro.gsmobilewxzt.models;

public class UpdateInfo {
	private int mVersionCode = 0;
	private String mVersionName = "";
	
	public UpdateInfo(int versionCode, String versionName) {
		mVersionCode = versionCode;
		mVersionName = versionName;
	}
	
	public int getVersionCode() {
		return mVersionCode;
	}
	
	public String getVersionName() {
		return mVersionName;
	}
}
