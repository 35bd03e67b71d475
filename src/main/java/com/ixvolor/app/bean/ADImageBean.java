/*
 * Holds the startup image of an answer as one banner bean.
 */
package com.ixvolor.app.bean;

public class ADImageBean {
	private SingleBannerBean startupImage;

	public SingleBannerBean getStartupImage() {
		return startupImage;
	}
}
