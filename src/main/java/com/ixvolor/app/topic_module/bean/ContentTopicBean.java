/*
 * Read-only holder of one topic's header data (name, description, image, column), its two
 * timestamps, its favourite state and count, whether comments are allowed, and its content items
 * and tags. Every field has only a getter.
 */
package com.ixvolor.app.topic_module.bean;

import java.util.List;

/**
 * A content topic (v3/topic) as ContentTopicsActivity shows it.
 */
public class ContentTopicBean {
    /**
     * These seven header fields match ContentTopicDescBean's setters one for one. That bean's
     * topicId has no counterpart here, so it has to come from elsewhere.
     */
    private String topicName;
    private String topicDesc;
    private String topicImg;
    private int columnId;
    private String columnName;
    private long publishTime;
    private long createTime;
    private int favoriteQty;
    /**
     * favorite and favoriteQty are separate fields, and nothing here keeps the count in step with
     * the flag.
     */
    private boolean favorite;
    private boolean allowComment;
    /**
     * Stays null when nothing fills it, so check it before iterating.
     */
    private List<ContentTopicIVPBean> contents;
    private List<ContentTopicTagsBean> tags;

    public String getTopicName() {
        return topicName;
    }

    public String getTopicDesc() {
        return topicDesc;
    }

    public String getTopicImg() {
        return topicImg;
    }

    public int getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getFavoriteQty() {
        return favoriteQty;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isAllowComment() {
        return allowComment;
    }

    public List<ContentTopicIVPBean> getContents() {
        return contents;
    }

    public List<ContentTopicTagsBean> getTags() {
        return tags;
    }
}
