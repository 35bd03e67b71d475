/*
 * Holds one comment on a sale order item: the item's int id, the comment text and the image
 * references, all kept as plain fields behind getters and setters.
 */
package com.ixvolor.app.bean;

public class CommentDetailsBean {
    /**
     * saleOrderItemId : 2
     * comments : xxxxxx
     * commentImgs : xxx;xxx;xxxx;xxxx
     */

    private int saleOrderItemId;
    private String comments;
    /**
     * Here the image references are one string, while ProductCommentListBean holds commentImgs as
     * a list of strings.
     */
    private String commentImgs;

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
