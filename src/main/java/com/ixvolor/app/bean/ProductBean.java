package com.ixvolor.app.bean;

import java.util.List;

/**
 * Holds a page of results: total and current page, two product lists named productVoList and
 * products, and a list of brands.
 */
public class ProductBean {
	private int totalPage;
	private int currentPage;
	private List<ProductsBean> productVoList;
	private List<ProductsBean> products;
	private List<BrandBean> brands;

	public int getTotalPage() {
		return totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public List<ProductsBean> getProductVoList() {
		return productVoList;
	}

	public List<ProductsBean> getProducts() {
		return products;
	}

	public List<BrandBean> getBrands() {
		return brands;
	}
}
