package com.ixvolor.app.bean;

import java.util.List;

/**
 * Content of a module with a name and columns, each with id, name and icon; columns extend
 * ImageBean, so each also carries width, height and aspect ratio.
 */
public class Module901ContentBean {
	private String name;
	private List<ColumnsBean> columns;

	public String getName() {
		return name;
	}

	public List<ColumnsBean> getColumns() {
		return columns;
	}

	public static class ColumnsBean extends ImageBean {
		private int id;
		private String name;
		private String icon;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}
	}
}
