/*
 * Holds a work's picture and description with its author's id, avatar and nickname, plus coded
 * sex, age range and constellation, all read-only.
 */
package com.ixvolor.app.bean;

public class WorksDetailsBean {
	private int id;
	private String pic;
	private String description;
	private String endUserId;
	private String avatar;
	private String nickName;
	/**
	 * These three ints carry codes not defined here; each reads 0 when absent.
	 */
	private int sex;
	private int ageRange;
	private int constellation;

	public int getId() {
		return id;
	}

	public String getPic() {
		return pic;
	}

	public String getDescription() {
		return description;
	}

	public String getEndUserId() {
		return endUserId;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickName() {
		return nickName;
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
}
