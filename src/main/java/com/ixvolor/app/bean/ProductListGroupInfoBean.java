/*
 * Holds one image string for a product list group, read-only.
 */
package com.ixvolor.app.bean;

public class ProductListGroupInfoBean {
	private String image;

	public String getImage() {
		return image;
	}
}
