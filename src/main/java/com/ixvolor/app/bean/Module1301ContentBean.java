package com.ixvolor.app.bean;

import java.util.List;

public class Module1301ContentBean {
	/**
	 * Which screen an item opens: brands or designers (see Module1301ListAdapter.setRouteType).
	 */
	private int type;
	private List<ItemsBean> items;

	public int getType() {
		return type;
	}

	public List<ItemsBean> getItems() {
		return items;
	}

	public static class ItemsBean {
		private int id;
		private String logoImg;

		public int getId() {
			return id;
		}

		public String getLogoImg() {
			return logoImg;
		}
	}
}
