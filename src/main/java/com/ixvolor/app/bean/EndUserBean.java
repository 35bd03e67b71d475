/*
 * Holds the user answer: id and session token, whether this is the first login, profile fields and
 * the number of products in the cart. Every field has only a getter.
 */
package com.ixvolor.app.bean;

public class EndUserBean {
	private String endUserId;
	private String sessionToken;
	private boolean firstLogin;
	private String dateOfBirth;
	private String nickName;
	private String sex;
	private String avatar;
	private String ageRange;
	private String constellation;
	/**
	 * The cart quantity is a String and must be parsed before it is used as a number.
	 */
	private String productQtyInCart;
	private String industry;
	private String selfIntroduction;

	public String getEndUserId() {
		return endUserId;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public boolean isFirstLogin() {
		return firstLogin;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSex() {
		return sex;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAgeRange() {
		return ageRange;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getProductQtyInCart() {
		return productQtyInCart;
	}

	public String getIndustry() {
		return industry;
	}

	public String getSelfIntroduction() {
		return selfIntroduction;
	}
}
