package com.ixvolor.app.bean;

/**
 * Holds the floating window answer: one banner with image, width, title and link.
 */
public class FloatingWindowBean {
	private FloatingWindow floatingWindow;

	public FloatingWindow getFloatingWindow() {
		return floatingWindow;
	}

	public static class FloatingWindow {
		private String bannerImgSrc;
		/**
		 * Width as a share of the screen width, e.g. 0.8.
		 */
		private float width;
		/**
		 * The link is given as a kind, a target id and an address; which of these is used is left
		 * to the caller.
		 */
		private int bannerLinkType;
		private int bannerLinkTargetId;
		private String bannerLinkUrl;
		private String bannerTitle;

		public String getBannerImgSrc() {
			return bannerImgSrc;
		}

		public float getWidth() {
			return width;
		}

		public int getBannerLinkType() {
			return bannerLinkType;
		}

		public int getBannerLinkTargetId() {
			return bannerLinkTargetId;
		}

		public String getBannerLinkUrl() {
			return bannerLinkUrl;
		}

		public String getBannerTitle() {
			return bannerTitle;
		}
	}
}
