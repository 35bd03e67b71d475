/*
 * Holds an id, name, icon and background with a list of categories, all read-only. CategoriesBean
 * here resolves within this package, as nothing imports it.
 */
package com.ixvolor.app.bean;

import java.util.List;

public class TagsAndSceneBean {
	private int id;
	private String name;
	private String icon;
	private String background;
	private List<CategoriesBean> categories;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getBackground() {
		return background;
	}

	public List<CategoriesBean> getCategories() {
		return categories;
	}
}
