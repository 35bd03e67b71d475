/*
 * Wraps a list of WorksDetailsBean entries; the list is null until set.
 */
package com.ixvolor.app.bean;

import java.util.List;

/**
 * work新品
 */

public class NewWorksBean {

	private List<WorksDetailsBean> list;

	public List<WorksDetailsBean> getList() {
		return list;
	}

	public void setList(List<WorksDetailsBean> list) {
		this.list = list;
	}
}
