/*
 * Holds a topic's name, image and description, read-only; unset fields stay null.
 */
package com.ixvolor.app.bean;

public class TopicBean {
	private String topicName;
	private String topicImg;
	private String topicDesc;

	public String getTopicName() {
		return topicName;
	}

	public String getTopicImg() {
		return topicImg;
	}

	public String getTopicDesc() {
		return topicDesc;
	}
}
