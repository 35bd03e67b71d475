/*
 * Holds an app version answer: name, number, forced-upgrade flag, description and download
 * address; the flag's getter is named isIsRequiredUpgrade.
 */
package com.ixvolor.app.bean;

public class AppVersionBean {
	private String version;
	private int versionCode;
	private boolean isRequiredUpgrade;
	private String description;
	private String downloadUrl;

	public String getVersion() {
		return version;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public boolean isIsRequiredUpgrade() {
		return isRequiredUpgrade;
	}

	public String getDescription() {
		return description;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
}
