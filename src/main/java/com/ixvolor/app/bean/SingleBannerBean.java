/*
 * Holds one banner's link URL, image source, title and ids on top of ImageBean state, plus two
 * public pixel-size fields.
 */
package com.ixvolor.app.bean;

@SuppressWarnings("unused")
public class SingleBannerBean extends ImageBean {
	private String bannerLinkUrl;
	private String bannerImgSrc;
	private int bannerLinkType;
	private int bannerLinkTargetId;
	private String bannerTitle;
	private int id;

	/**
	 * These are public and written directly, with no setter. A consumer must test for -1 before
	 * using either value, for example in a height/width ratio, where a width of -1 turns 600 into
	 * -600.
	 */
	public int imgWidth = -1;//图片宽度，未设置时为 -1
	public int imgHeight = -1;//图片高度，未设置时为 -1

	public String getBannerLinkUrl() {
		return bannerLinkUrl;
	}

	public void setBannerLinkUrl(String bannerLinkUrl) {
		this.bannerLinkUrl = bannerLinkUrl;
	}

	public String getBannerImgSrc() {
		return bannerImgSrc;
	}

	public void setBannerImgSrc(String bannerImgSrc) {
		this.bannerImgSrc = bannerImgSrc;
	}

	public int getBannerLinkType() {
		return bannerLinkType;
	}

	public void setBannerLinkType(int bannerLinkType) {
		this.bannerLinkType = bannerLinkType;
	}

	public int getBannerLinkTargetId() {
		return bannerLinkTargetId;
	}

	public void setBannerLinkTargetId(int bannerLinkTargetId) {
		this.bannerLinkTargetId = bannerLinkTargetId;
	}

	public String getBannerTitle() {
		return bannerTitle;
	}

	public void setBannerTitle(String bannerTitle) {
		this.bannerTitle = bannerTitle;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
