/*
 * Holds one published picture with its author, category, counters and the current user's relation
 * to it, as plain fields with getters and setters. No setter checks or links values: setting like
 * leaves likeCounts unchanged, and setting collect leaves collectCounts unchanged, so callers must
 * update a flag and its count together. toString prints every field but places collectCounts last
 * rather than in declaration order.
 */
package com.ixvolor.app.instagram.model;

import com.ixvolor.app.bean.MultiTypeBean;

/**
 * Extends MultiTypeBean, so it can go wherever that type is expected, as PlaceHolderBean does.
 */
public class InstaDetailBean extends MultiTypeBean{

    /**
     * A long, unlike endUserId and the category ids, which are ints; the InstaDetail presenter
     * calls take this long id.
     */
    private long id;
    /**
     * Held apart from categoryId; neither setter updates the other, so the two can differ.
     */
    private int instagramCategoryId;
    private int endUserId;
    private String pic;
    /**
     * Stored as a raw int; nothing here converts or checks it.
     */
    private int measurement;
    private String description;
    private int categoryId;
    private String categoryName;
    private String nickName;
    private String avatar;
    /**
     * Counters are 0 until set and are longs, so totals beyond the int range still fit.
     */
    private long instagramCounts;
    private long likeCounts;
    /**
     * The totals are stored apart from likeCounts and collectCounts; nothing here sums per-picture
     * counts into them.
     */
    private long totalLikeCounts;
    private long totalCollectCounts;
    private boolean like; //是否喜欢
    private boolean collect; //是否收藏
    private long collectCounts;
    private boolean myInstagram; //是否是自己的图片
    /**
     * Kept as the text given to the setter and never parsed here, so any format passes through
     * unchanged.
     */
    private String pubTime;
    /**
     * Stored as raw int codes with no range check here, as are ageRange and sex.
     */
    private int constellation;
    private int ageRange;
    private int sex;



    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getInstagramCategoryId() {
        return instagramCategoryId;
    }

    public void setInstagramCategoryId(int instagramCategoryId) {
        this.instagramCategoryId = instagramCategoryId;
    }

    public int getEndUserId() {
        return endUserId;
    }

    public void setEndUserId(int endUserId) {
        this.endUserId = endUserId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getMeasurement() {
        return measurement;
    }

    public void setMeasurement(int measurement) {
        this.measurement = measurement;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getInstagramCounts() {
        return instagramCounts;
    }

    public void setInstagramCounts(long instagramCounts) {
        this.instagramCounts = instagramCounts;
    }

    public long getLikeCounts() {
        return likeCounts;
    }

    public void setLikeCounts(long likeCounts) {
        this.likeCounts = likeCounts;
    }

    public long getTotalLikeCounts() {
        return totalLikeCounts;
    }

    public void setTotalLikeCounts(long totalLikeCounts) {
        this.totalLikeCounts = totalLikeCounts;
    }

    public long getTotalCollectCounts() {
        return totalCollectCounts;
    }

    public void setTotalCollectCounts(long totalCollectCounts) {
        this.totalCollectCounts = totalCollectCounts;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public long getCollectCounts() {
        return collectCounts;
    }

    public void setCollectCounts(long collectCounts) {
        this.collectCounts = collectCounts;
    }

    public boolean isMyInstagram() {
        return myInstagram;
    }

    public void setMyInstagram(boolean myInstagram) {
        this.myInstagram = myInstagram;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public int getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(int ageRange) {
        this.ageRange = ageRange;
    }

    public int getConstellation() {
        return constellation;
    }

    public void setConstellation(int constellation) {
        this.constellation = constellation;
    }


    /**
     * String fields are wrapped in single quotes, and a null one prints as null inside them: a
     * null pic gives pic='null'.
     */
    @Override
    public String toString() {
        return "InstaDetailBean{" +
                "id=" + id +
                ", instagramCategoryId=" + instagramCategoryId +
                ", endUserId=" + endUserId +
                ", pic='" + pic + '\'' +
                ", measurement=" + measurement +
                ", description='" + description + '\'' +
                ", categoryId=" + categoryId +
                ", categoryName='" + categoryName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", instagramCounts=" + instagramCounts +
                ", likeCounts=" + likeCounts +
                ", totalLikeCounts=" + totalLikeCounts +
                ", totalCollectCounts=" + totalCollectCounts +
                ", like=" + like +
                ", collect=" + collect +
                ", myInstagram=" + myInstagram +
                ", pubTime='" + pubTime + '\'' +
                ", constellation=" + constellation +
                ", ageRange=" + ageRange +
                ", sex=" + sex +
                ", collectCounts=" + collectCounts +
                '}';
    }

    /**
     * These sex accessors sit after toString but work like the other plain accessors.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
