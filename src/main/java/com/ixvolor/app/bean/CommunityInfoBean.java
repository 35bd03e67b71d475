package com.ixvolor.app.bean;

/**
 * Holds a user's community profile: avatar, nickname, self introduction and the instagramCounts,
 * likeCounts and collectCounts numbers, all with getters only.
 */
public class CommunityInfoBean {
	private String avatar;
	private String nickName;
	private String selfIntroduction;
	private int instagramCounts;
	private int likeCounts;
	private int collectCounts;

	public String getAvatar() {
		return avatar;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSelfIntroduction() {
		return selfIntroduction;
	}

	public int getInstagramCounts() {
		return instagramCounts;
	}

	public int getLikeCounts() {
		return likeCounts;
	}

	public int getCollectCounts() {
		return collectCounts;
	}
}
