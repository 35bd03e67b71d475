/*
 * Base for list items tagged by an int type that defaults to 0; setType returns this for chaining.
 */
package com.ixvolor.app.bean;

/**
 * 多类型列表解析bean
 */
public abstract class MultiTypeBean {

	private int type = 0;

	public int getType() {
		return type;
	}

	public MultiTypeBean setType(int type) {
		this.type = type;
		return this;
	}
}
