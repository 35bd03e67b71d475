/*
 * Carries one comment entry tied to a sale order item: the item id, the comment text and all of
 * its images packed into a single string. It has plain getters and setters and no checks.
 */
package com.ixvolor.app.myorder_about.bean;

public class CommentDetailsBean {

    private int saleOrderItemId;

    private String comments;

    private String commentImgs;//图片json字符串

    public int getSaleOrderItemId() {
        return saleOrderItemId;
    }

    public void setSaleOrderItemId(int saleOrderItemId) {
        this.saleOrderItemId = saleOrderItemId;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCommentImgs() {
        return commentImgs;
    }

    public void setCommentImgs(String commentImgs) {
        this.commentImgs = commentImgs;
    }
}
