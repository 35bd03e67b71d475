/*
 * A brand with id, brandCname, description and logo; extending ModulesBean lets it sit in a list
 * of modules.
 */
package com.ixvolor.app.bean;

public class BrandBean extends ModulesBean {
	private int id;
	private String brandCname;
	private String brandDesc;
	private String brandLogoImg;

	public int getId() {
		return id;
	}

	public String getBrandCname() {
		return brandCname;
	}

	public String getBrandDesc() {
		return brandDesc;
	}

	public String getBrandLogoImg() {
		return brandLogoImg;
	}
}
