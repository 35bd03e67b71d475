/*
 * A mutable copy of a topic's header fields that code fills through setters rather than reads from
 * the server. topicId must be set on its own, because ContentTopicBean carries no id. The column
 * id is an int, the two times are longs, and the others are text.
 */
package com.ixvolor.app.topic_module.bean;

import com.ixvolor.app.bean.ImageBean;

/**
 * The description row of a content topic, filled from ContentTopicBean.
 */
public class ContentTopicDescBean extends ImageBean {
    /**
     * Stays 0 until setTopicId is called, because Java gives an unset int the value 0.
     */
    private int topicId;
    private String topicImg;
    private String topicName;
    private String topicDesc;
    private int columnId;
    private String columnName;
    private long publishTime;
    /**
     * Written through setCreateTime; this class itself never reads it back.
     */
    private long createTime;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicImg() {
        return topicImg;
    }

    public void setTopicImg(String topicImg) {
        this.topicImg = topicImg;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicDesc() {
        return topicDesc;
    }

    public void setTopicDesc(String topicDesc) {
        this.topicDesc = topicDesc;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
