/*
 * Models the comments of a product as a timestamp string plus a list of nested comment entries.
 * Each entry carries the commenter's nick name and avatar, the comment text, image and spec lists,
 * and an optional reply with its author, text and time. Everything is a mutable bean with no
 * checks, so nulls flow through untouched. The toString of the outer bean prints the list through
 * the list's own toString, which in turn calls each entry's toString, giving one nested string for
 * logging.
 */
package com.ixvolor.app.product_details.bean;

import com.ixvolor.app.bean.ImageBean;

import java.util.List;

public class ProductCommentBean {

    /**
     * Kept as a raw string; this class never parses or checks its format.
     */
    private String timeStamp;
    private List<ProductCommentListBean> productCommentList;

    /**
     * The accessor pair is named timeStamps while the field is timeStamp, so the bean property
     * name differs from the field name.
     */
    public String getTimeStamps() {
        return timeStamp;
    }

    public void setTimeStamps(String timeStamps) {
        this.timeStamp = timeStamps;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean.
     */
    public List<ProductCommentListBean> getProductCommentList() {
        return productCommentList;
    }

    public void setProductCommentList(List<ProductCommentListBean> productCommentList) {
        this.productCommentList = productCommentList;
    }

    /**
     * A null productCommentList or timeStamp just prints as null.
     */
    @Override
    public String toString() {
        return "ProductCommentBean{" +
                "timeStamp='" + timeStamp + '\'' +
                ", productCommentList=" + productCommentList +
                '}';
    }

    /**
     * Static nested class, so entries can be created without an outer ProductCommentBean instance.
     * It adds comment and reply fields on top of what ImageBean supplies.
     */
    public static class ProductCommentListBean extends ImageBean {

        private String nickName;
        private String avatar;
        private String comments;
        /**
         * Defaults to false. It is read and written by two accessor pairs, isReplyed/setReplyed
         * and isIsReplyed/setIsReplyed, and both touch this same field, so a value set through one
         * pair is seen through the other.
         */
        private boolean isReplyed;
        private String publishTimeFormat;
        /**
         * Both lists are held by reference, as given to the setters, and may be null.
         */
        private List<String> commentImgs;
        private List<String> specAttributes;
        /**
         * The three reply fields stay null for entries that were never given a reply. No code here
         * ties them to isReplyed.
         */
        private String employeeRealName;
        private String replyContent;
        private String replyTimeFormat;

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

        /**
         * Second accessor pair over the same isReplyed field as isReplyed() and setReplyed above.
         */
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

        /**
         * Null strings and lists print as null here instead of throwing, as in the outer
         * ProductCommentBean.toString.
         */
        @Override
        public String toString() {
            return "ProductCommentListBean{" +
                    "nickName='" + nickName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", comments='" + comments + '\'' +
                    ", isReplyed=" + isReplyed +
                    ", publishTimeFormat='" + publishTimeFormat + '\'' +
                    ", commentImgs=" + commentImgs +
                    ", specAttributes=" + specAttributes +
                    ", employeeRealName='" + employeeRealName + '\'' +
                    ", replyContent='" + replyContent + '\'' +
                    ", replyTimeFormat='" + replyTimeFormat + '\'' +
                    '}';
        }
    }
}
