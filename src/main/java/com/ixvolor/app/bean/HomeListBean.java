package com.ixvolor.app.bean;

import java.util.List;

/**
 * Holds the home page modules; the list can be replaced through its setter.
 */
public class HomeListBean {
	private List<ModulesBean> modules;

	public List<ModulesBean> getModules() {
		return modules;
	}

	public void setModules(List<ModulesBean> modules) {
		this.modules = modules;
	}
}
