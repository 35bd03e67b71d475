/*
 * Holds a title, description and image URL as three separate strings; each getter returns what its
 * setter last stored, or null before any set.
 */
package com.ixvolor.app.bean;

@SuppressWarnings("unused")
public class H5ShareInfoBean {
	private String h5Title;
	private String h5Desc;
	private String h5ImgUrl;

	public String getH5Title() {
		return h5Title;
	}

	public void setH5Title(String h5Title) {
		this.h5Title = h5Title;
	}

	public String getH5Desc() {
		return h5Desc;
	}

	public void setH5Desc(String h5Desc) {
		this.h5Desc = h5Desc;
	}

	public String getH5ImgUrl() {
		return h5ImgUrl;
	}

	public void setH5ImgUrl(String h5ImgUrl) {
		this.h5ImgUrl = h5ImgUrl;
	}
}
