package com.ixvolor.app.bean;

import java.io.Serializable;

/**
 * Holds an image with address, description and note plus the ImageBean size; Serializable, so it
 * can travel as an Intent extra.
 */
public class ContentTopicIVBean extends ImageBean implements Serializable {
	private String url;
	private String desc;
	private String note;

	public String getUrl() {
		return url;
	}

	public String getDesc() {
		return desc;
	}

	public String getNote() {
		return note;
	}
}
