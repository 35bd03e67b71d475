/*
 * Holds the address of a deferred deep link answer.
 */
package com.ixvolor.app.bean;

public class DefferedDeepLinkBean {
	private String deepLinkUrl;

	public String getDeepLinkUrl() {
		return deepLinkUrl;
	}
}
