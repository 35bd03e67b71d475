package com.ixvolor.app.bean;

import java.util.List;

/**
 * Content of a module with title, subtitle and description and a list of items, each pairing a
 * brand id and logo with a description. All fields are read through getters only.
 */
public class Module1201ContentBean {
	private String title;
	private String subtitle;
	private String description;
	private List<ItemsBean> items;

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getDescription() {
		return description;
	}

	public List<ItemsBean> getItems() {
		return items;
	}

	public static class ItemsBean {
		private int brandId;
		private String brandLogo;
		private String description;

		public int getBrandId() {
			return brandId;
		}

		public String getBrandLogo() {
			return brandLogo;
		}

		public String getDescription() {
			return description;
		}
	}
}
