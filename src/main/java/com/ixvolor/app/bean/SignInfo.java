package com.ixvolor.app.bean;

import java.io.Serializable;

/**
 * A product's tag: id 2 a discount, 4 a gift promotion; desc is the text shown.
 */
public class SignInfo implements Serializable {
	public int id;
	public String desc;
	private String extra;
	private int targetId;

	public String getExtra() {
		return extra;
	}

	public int getTargetId() {
		return targetId;
	}

	public String getDesc() {
		return desc;
	}
}
