/*
 * Holds the brand list, where each item has id, brandCname, brandEname, logo, name initial and an
 * int type.
 */
package com.ixvolor.app.bean;

import java.util.List;

public class BrandListBean {
	private List<BrandVoListBean> brandVoList;

	public List<BrandVoListBean> getBrandVoList() {
		return brandVoList;
	}

	public static class BrandVoListBean {
		private int id;
		private String brandCname;
		private String brandEname;
		private String brandLogoImg;
		private String brandNameFirstLetter;
		private int type;

		public int getId() {
			return id;
		}

		public String getBrandCname() {
			return brandCname;
		}

		public String getBrandEname() {
			return brandEname;
		}

		public String getBrandLogoImg() {
			return brandLogoImg;
		}

		public String getBrandNameFirstLetter() {
			return brandNameFirstLetter;
		}

		/**
		 * The initial and type are the only fields with setters, so these two can be changed after
		 * the list is loaded.
		 */
		public void setBrandNameFirstLetter(String brandNameFirstLetter) {
			this.brandNameFirstLetter = brandNameFirstLetter;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
