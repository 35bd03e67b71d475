/*
 * Holds a list of product comments plus a timeStamp string. Each ProductCommentListBean entry
 * carries the commenter's nickname and avatar, the comment text and publish time, image and spec
 * lists, and reply data: an employee real name, content, time and an isReplyed flag.
 */
package com.ixvolor.app.bean;

import java.util.List;

public class ProductCommentBean  {
    private List<ProductCommentListBean> productCommentList;
    /**
     * This field's accessors are getTimeStamps and setTimeStamps, so code that finds properties by
     * accessor name sees timeStamps, while the field itself is named timeStamp.
     */
    private String timeStamp;

    public String getTimeStamps() {
        return timeStamp;
    }

    public void setTimeStamps(String timeStamps) {
        this.timeStamp = timeStamps;
    }

    public List<ProductCommentListBean> getProductCommentList() {
        return productCommentList;
    }

    public void setProductCommentList(List<ProductCommentListBean> productCommentList) {
        this.productCommentList = productCommentList;
    }

    /**
     * Static nested class, so entries can be created without an outer ProductCommentBean instance;
     * it also inherits ImageBean's members.
     */
    public static class ProductCommentListBean extends ImageBean{
        /**
         * nickName : null
         * comments : xxxxxx
         * isReplyed : false
         */

        private String employeeRealName;
        /**
         * employeeRealName, replyContent and replyTimeFormat are independent of isReplyed; no code
         * in this class links or clears them when the flag changes.
         */
        private String replyContent;
        /**
         * replyTimeFormat and publishTimeFormat are held as ready-made strings; no date is parsed
         * or formatted in this class.
         */
        private String replyTimeFormat;
        private String nickName;
        private String avatar;
        private String comments;
        /**
         * isReplyed has two accessor pairs, isReplyed/setReplyed and isIsReplyed/setIsReplyed, and
         * both pairs read and write this same field.
         */
        private boolean isReplyed;
        private String publishTimeFormat;
        /**
         * Unlike the single string in CommentDetailsBean and FeedBackBean, the images here are a
         * list of strings.
         */
        private List<String> commentImgs;
        /**
         * specAttributes is a list of plain strings; nothing here interprets what each string
         * holds.
         */
        private List<String> specAttributes;

        public boolean isReplyed() {
            return isReplyed;
        }

        public void setReplyed(boolean replyed) {
            isReplyed = replyed;
        }

        public String getEmployeeRealName() {
            return employeeRealName;
        }

        public void setEmployeeRealName(String employeeRealName) {
            this.employeeRealName = employeeRealName;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public String getReplyTimeFormat() {
            return replyTimeFormat;
        }

        public void setReplyTimeFormat(String replyTimeFormat) {
            this.replyTimeFormat = replyTimeFormat;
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

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public boolean isIsReplyed() {
            return isReplyed;
        }

        public void setIsReplyed(boolean isReplyed) {
            this.isReplyed = isReplyed;
        }

        public String getPublishTimeFormat() {
            return publishTimeFormat;
        }

        public void setPublishTimeFormat(String publishTimeFormat) {
            this.publishTimeFormat = publishTimeFormat;
        }

        public List<String> getCommentImgs() {
            return commentImgs;
        }

        public void setCommentImgs(List<String> commentImgs) {
            this.commentImgs = commentImgs;
        }

        public List<String> getSpecAttributes() {
            return specAttributes;
        }

        public void setSpecAttributes(List<String> specAttributes) {
            this.specAttributes = specAttributes;
        }
    }
}
