/*
 * Names a weekly-new module by id and name and lists its products, read-only.
 */
package com.ixvolor.app.bean;

import java.util.List;

public class ProductWeeklyNewModuleBean {
	private int id;
	private String name;
	private List<ProductsBean> products;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<ProductsBean> getProducts() {
		return products;
	}
}
