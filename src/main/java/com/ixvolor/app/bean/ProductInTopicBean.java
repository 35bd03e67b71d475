/*
 * Holds the list of products belonging to a topic.
 */
package com.ixvolor.app.bean;

import java.util.List;

public class ProductInTopicBean {
	private List<ProductsBean> productList;

	public List<ProductsBean> getProductList() {
		return productList;
	}
}
