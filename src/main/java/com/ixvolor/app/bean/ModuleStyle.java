package com.ixvolor.app.bean;

/**
 * Margins of a home module, in dp.
 */
public class ModuleStyle {
	private int marginLeft;
	private int marginRight;
	private int marginBottom;

	public int getMarginLeft() {
		return marginLeft;
	}

	public int getMarginRight() {
		return marginRight;
	}

	public int getMarginBottom() {
		return marginBottom;
	}
}
