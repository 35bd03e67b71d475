package com.ixvolor.app.bean;

public class AppVersionBean {
	private String version;
	private int versionCode;
	private boolean isRequiredUpgrade;

	public String getVersion() {
		return version;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public boolean isIsRequiredUpgrade() {
		return isRequiredUpgrade;
	}
}
