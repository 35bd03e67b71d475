package com.ixvolor.app.bean;

/**
 * One value of a standard in the picker: checked when chosen, state when some SKU offers it (every value
 * is offered until a choice in another standard rules it out).
 */
public class UtilBean extends ModulesBean {
	private String standardName;
	private boolean checked;
	private boolean state = true;

	public String getStandardName() {
		return standardName;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
