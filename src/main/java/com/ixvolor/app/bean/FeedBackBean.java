/*
 * Collects one feedback submission: comment text, image links kept in one string, a mobile number
 * and an int feedback type, each read and written through a plain getter and setter.
 */
package com.ixvolor.app.bean;

public class FeedBackBean {
        /**
         * comments:评论
         * commentImgs:评论图片链接;
         * endUserMobile:移动设备号码
         * feedbackType:反馈类型
         */
        private String comments;
        private String endUserMobile;
        /**
         * As in CommentDetailsBean, the image links are a single string, not a list.
         */
        private String commentImgs;
        /**
         * feedbackType is 0 until setFeedbackType runs, so a stored 0 cannot be told apart from a
         * type that was never set.
         */
        private int feedbackType;

        public int getFeedbackType() {
            return feedbackType;
        }

        public void setFeedbackType(int feedbackType) {
            this.feedbackType = feedbackType;
        }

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
