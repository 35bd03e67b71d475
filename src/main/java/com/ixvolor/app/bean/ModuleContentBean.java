/*
 * Holds a banner link URL and an int link type and prints both in toString; an unset URL prints as
 * 'null' in quotes, and an unset type prints as 0.
 */
package com.ixvolor.app.bean;

@SuppressWarnings("unused")
public class ModuleContentBean {

	private String bannerLinkUrl;
	private int bannerLinkType;

	public String getBannerLinkUrl() {
		return bannerLinkUrl;
	}

	public void setBannerLinkUrl(String bannerLinkUrl) {
		this.bannerLinkUrl = bannerLinkUrl;
	}

	public int getBannerLinkType() {
		return bannerLinkType;
	}

	public void setBannerLinkType(int bannerLinkType) {
		this.bannerLinkType = bannerLinkType;
	}

	@Override
	public String toString() {
		return "ModuleContentBean{" +
				"bannerLinkUrl='" + bannerLinkUrl + '\'' +
				", bannerLinkType=" + bannerLinkType +
				'}';
	}
}
