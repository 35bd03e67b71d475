/*
 * Carries one feedback submission: the comment text, a mobile number, a single string for attached
 * images and an integer feedback type. Each field has a plain getter and setter, with no checks on
 * the values.
 */
package com.ixvolor.app.personal_center.bean;

public class FeedBackBean {
    private String comments;
    private String endUserMobile;// 电话
    private String commentImgs;

    public int getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(int feedbackType) {
        this.feedbackType = feedbackType;
    }

    private int feedbackType;//反馈类型

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getEndUserMobile() {
        return endUserMobile;
    }

    public void setEndUserMobile(String endUserMobile) {
        this.endUserMobile = endUserMobile;
    }

    public String getCommentImgs() {
        return commentImgs;
    }

    public void setCommentImgs(String commentImgs) {
        this.commentImgs = commentImgs;
    }
}
