package com.ixvolor.app.bean;

/**
 * Holds one message of a list: id, type, title, content, creation time, read flag, unread count
 * and where opening it leads.
 */
public class MessageListsBean {
	private int messageId;
	private int msgType;
	private String msgTitle;
	private String msgContent;
	private String createTime;
	/**
	 * isRead and unReadCount are the only fields with setters, so a list can mark messages read
	 * without reloading.
	 */
	private boolean isRead;
	private int unReadCount;
	private int openType;
	private int targetType;
	/**
	 * The target id is a String, unlike the int messageId.
	 */
	private String targetId;

	public int getMessageId() {
		return messageId;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public boolean isIsRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	public int getOpenType() {
		return openType;
	}

	public int getTargetType() {
		return targetType;
	}

	public String getTargetId() {
		return targetId;
	}
}
