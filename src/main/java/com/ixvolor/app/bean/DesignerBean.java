package com.ixvolor.app.bean;

/**
 * A designer with name, description and photo; extending ModulesBean lets it sit in a list of
 * modules.
 */
public class DesignerBean extends ModulesBean {
	private String designerName;
	private String designerDesc;
	private String designerPhoto;

	public String getDesignerName() {
		return designerName;
	}

	public String getDesignerDesc() {
		return designerDesc;
	}

	public String getDesignerPhoto() {
		return designerPhoto;
	}
}
