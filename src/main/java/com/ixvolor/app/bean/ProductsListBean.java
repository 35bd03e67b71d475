/*
 * Wraps the product list of a response, exposed through a single getter.
 */
package com.ixvolor.app.bean;

import java.util.List;

public class ProductsListBean {
	private List<ProductsBean> productVoList;

	public List<ProductsBean> getProductVoList() {
		return productVoList;
	}
}
