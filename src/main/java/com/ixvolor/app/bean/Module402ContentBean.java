package com.ixvolor.app.bean;

import com.ixvolor.app.adapter.CustomProductAdapter;

import java.util.List;

public class Module402ContentBean {
	private int id;
	private List<ProductsBean> products;
	/**
	 * Built once by the module's view holder; not part of the answer.
	 */
	public transient CustomProductAdapter customProductAdapter;

	public int getId() {
		return id;
	}

	public List<ProductsBean> getProducts() {
		return products;
	}
}
