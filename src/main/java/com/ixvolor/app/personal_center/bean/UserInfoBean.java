/*
 * Holds the profile fields: text values as Strings, coded values as ints, and a WeChat binding
 * flag, all read through getters.
 */
package com.ixvolor.app.personal_center.bean;

/**
 * The signed-in user's profile (v1/user). sex, ageRange and constellation are codes.
 */
public class UserInfoBean {
    private String nickName;
    private String avatar;
    private String mobile;
    /**
     * The date is kept as a String, so parsing it and checking its format are left to the code
     * that reads it.
     */
    private String dateOfBirth;
    private String selfIntroduction;
    private String industry;
    /**
     * An int code whose missing value is also 0, the int default, so a 0 cannot be told apart from
     * an absent value.
     */
    private int sex;
    private int ageRange;
    private int constellation;
    private boolean bindWechat;

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getSelfIntroduction() {
        return selfIntroduction;
    }

    public String getIndustry() {
        return industry;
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

    public boolean isBindWechat() {
        return bindWechat;
    }
}
