package com.ixvolor.app.bean;

import java.util.List;

/**
 * Content of a module with a name and a product list whose items carry prices and an end time;
 * both fields have setters.
 */
public class Module801ContentBean {
	private String name;
	private List<Module801ContentProductsBean> products;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Module801ContentProductsBean> getProducts() {
		return products;
	}

	public void setProducts(List<Module801ContentProductsBean> products) {
		this.products = products;
	}
}
