/*
 * A page of topic comments together with a total. The total is set apart from the list, so it need
 * not equal comments.size(). Serializing this object also serializes each ContentTopicCommentsBean
 * in the list.
 */
package com.ixvolor.app.topic_module.bean;

import java.io.Serializable;
import java.util.List;

public class CommentsListBean implements Serializable {
    private int total;
    private List<ContentTopicCommentsBean> comments;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ContentTopicCommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<ContentTopicCommentsBean> comments) {
        this.comments = comments;
    }
}
