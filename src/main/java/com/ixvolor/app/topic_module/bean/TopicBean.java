/*
 * A topic's name, description and image only: a narrower, read-only form of the header fields that
 * ContentTopicBean carries.
 */
package com.ixvolor.app.topic_module.bean;

public class TopicBean {
    private String topicName;
    private String topicDesc;
    private String topicImg;

    public String getTopicName() {
        return topicName;
    }

    public String getTopicDesc() {
        return topicDesc;
    }

    public String getTopicImg() {
        return topicImg;
    }
}
