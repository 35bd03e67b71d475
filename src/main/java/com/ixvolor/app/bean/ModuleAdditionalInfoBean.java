package com.ixvolor.app.bean;

/**
 * Extra data of a module: a title and an image address.
 */
public class ModuleAdditionalInfoBean {
	private String title;
	private String imageUrl;

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
