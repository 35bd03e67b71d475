/*
 * Holds a WeChat user's ids, screen name, place, gender, language and picture link, read through
 * getters. Only profile_image_url has a setter, so the picture link is the one field a caller can
 * replace.
 */
package com.ixvolor.app.bean;

/**
 * Profile of a WeChat sign-in, filled from the share service's user map.
 */
public class WechatUserBean {
	private String openid;
	private String unionid;
	private String screen_name;
	private String country;
	private String city;
	/**
	 * gender is a String here, unlike the int sex in UserInfoBean.
	 */
	private String gender;
	private String province;
	private String language;
	private String profile_image_url;

	public String getOpenid() {
		return openid;
	}

	public String getUnionid() {
		return unionid;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public String getCountry() {
		return country;
	}

	public String getCity() {
		return city;
	}

	public String getGender() {
		return gender;
	}

	public String getProvince() {
		return province;
	}

	public String getLanguage() {
		return language;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}
}
