package com.ixvolor.app.bean;

/**
 * Holds the order code returned after an order is placed.
 */
public class PlaceOrderBean {
	private String orderCode;

	public String getOrderCode() {
		return orderCode;
	}
}
