/*
 * Holds a topic's id, name and description with the products listed under it; all fields are
 * read-only.
 */
package com.ixvolor.app.bean;

import java.util.List;

public class TopicProductBean {
	private int id;
	private String topicName;
	private String topicDesc;
	private List<ProductsBean> products;

	public int getId() {
		return id;
	}

	public String getTopicName() {
		return topicName;
	}

	public String getTopicDesc() {
		return topicDesc;
	}

	public List<ProductsBean> getProducts() {
		return products;
	}
}
