/*
 * Holds a named module with a list of categories, each with id, name and background image.
 */
package com.ixvolor.app.bean;

import java.util.List;

public class CategoryListModuleBean {
	private String name;
	private List<CategoriesBean> categories;

	public String getName() {
		return name;
	}

	public List<CategoriesBean> getCategories() {
		return categories;
	}

	/**
	 * In this file CategoriesBean means this nested class, not the top-level CategoriesBean of the
	 * same package.
	 */
	public static class CategoriesBean {
		private int categoryId;
		private String categoryName;
		private String categoryBgImg;

		public int getCategoryId() {
			return categoryId;
		}

		public void setCategoryId(int categoryId) {
			this.categoryId = categoryId;
		}

		public String getCategoryName() {
			return categoryName;
		}

		public String getCategoryBgImg() {
			return categoryBgImg;
		}
	}
}
