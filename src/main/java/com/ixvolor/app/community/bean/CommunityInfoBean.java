/*
 * Holds a profile's nickname, avatar and introduction with three counts; every field is read-only.
 */
package com.ixvolor.app.community.bean;

/**
 * A user's community profile and counts (v1/instagram/user/statistics).
 */
public class CommunityInfoBean {
    private String nickName;
    private String avatar;
    private String selfIntroduction;
    /**
     * The counts are ints that read 0 when the value is absent; they are shown as given, not
     * computed here.
     */
    private int instagramCounts;
    private int likeCounts;
    private int collectCounts;

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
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
