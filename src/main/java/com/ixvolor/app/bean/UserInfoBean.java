/*
 * Holds a user's profile: avatar, nickname, mobile, WeChat binding, introduction, industry and
 * three coded ints. It has only getters.
 */
package com.ixvolor.app.bean;

public class UserInfoBean {
	private String avatar;
	private String nickName;
	private String mobile;
	private boolean bindWechat;
	private String selfIntroduction;
	/**
	 * sex, ageRange and constellation are int codes with no meaning defined here; each reads 0
	 * when absent.
	 */
	private int sex;
	private int ageRange;
	private int constellation;
	private String industry;

	public String getAvatar() {
		return avatar;
	}

	public String getNickName() {
		return nickName;
	}

	public String getMobile() {
		return mobile;
	}

	public boolean isBindWechat() {
		return bindWechat;
	}

	public String getSelfIntroduction() {
		return selfIntroduction;
	}

	public int getSex() {
		return sex;
	}

	public int getAgeRange() {
		return ageRange;
	}

	public int getConstellation() {
		return constellation;
	}

	public String getIndustry() {
		return industry;
	}
}
