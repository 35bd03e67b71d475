package com.ixvolor.app.bean;

/**
 * Holds one filter option with id, name and icon; checked is the only setter, for the option's
 * selection state.
 */
public class FliterModuleBean {
	private int id;
	private String name;
	private String icon;
	private boolean checked;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
