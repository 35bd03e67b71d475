/*
 * One topic comment: the author's name and avatar, the text, a creation time, and the favourite
 * flag and count. It is Serializable so it can travel inside CommentsListBean. Only the favourite
 * fields have setters, so they are the only ones code can change after the object is built.
 */
package com.ixvolor.app.topic_module.bean;

import com.ixvolor.app.bean.ImageBean;

import java.io.Serializable;

public class ContentTopicCommentsBean extends ImageBean implements Serializable {
    private int id;
    private String userName;
    private String userAvatar;
    private String content;
    private long createTime;
    private int favoriteQty;
    private boolean favorite;

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getFavoriteQty() {
        return favoriteQty;
    }

    /**
     * Leaves favorite untouched; a caller that flips the flag updates the count itself.
     */
    public void setFavoriteQty(int favoriteQty) {
        this.favoriteQty = favoriteQty;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
