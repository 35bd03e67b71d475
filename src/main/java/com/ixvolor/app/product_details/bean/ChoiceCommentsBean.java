/*
 * Holds one comment for display: the author's nickname and avatar, the text, two preformatted time
 * strings, the spec attributes bought and the comment's image strings.
 */
package com.ixvolor.app.product_details.bean;

import java.util.List;

/**
 * A selected comment shown on the product page.
 */
public class ChoiceCommentsBean {
    private String nickName;
    private String avatar;
    private String comments;
    private String publishTimeFormat;
    /**
     * Already a formatted string, like publishTimeFormat, so no date parsing happens here.
     */
    private String replyTimeFormat;
    private List<String> specAttributes;
    private List<String> commentImgs;

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getComments() {
        return comments;
    }

    public String getPublishTimeFormat() {
        return publishTimeFormat;
    }

    public String getReplyTimeFormat() {
        return replyTimeFormat;
    }

    public List<String> getSpecAttributes() {
        return specAttributes;
    }

    public List<String> getCommentImgs() {
        return commentImgs;
    }
}
