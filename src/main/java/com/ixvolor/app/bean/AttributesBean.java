/*
 * Holds one attribute: a display name and its list of values.
 */
package com.ixvolor.app.bean;

import java.util.List;

public class AttributesBean {
	private String attributeShowName;
	private List<String> attributeValues;

	public String getAttributeShowName() {
		return attributeShowName;
	}

	public List<String> getAttributeValues() {
		return attributeValues;
	}
}
