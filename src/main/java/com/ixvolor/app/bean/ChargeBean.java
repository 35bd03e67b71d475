/*
 * Holds a single charge value, kept as a string.
 */
package com.ixvolor.app.bean;

public class ChargeBean {
	private String charge;

	public String getCharge() {
		return charge;
	}
}
