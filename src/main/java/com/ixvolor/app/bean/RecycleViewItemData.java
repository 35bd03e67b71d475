package com.ixvolor.app.bean;

/**
 * A row of the parameter list: dataType picks the row kind, t is its content.
 */
public class RecycleViewItemData<T> {
	private T t;
	private int dataType;

	public T getT() {
		return t;
	}

	public void setT(T t) {
		this.t = t;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
}
