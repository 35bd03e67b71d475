package com.ixvolor.app.instagram.model;

import com.ixvolor.app.bean.MultiTypeBean;

/**
 * A community activity (v1/instagram/topic). status: 0 not started, 1 running, 2 ended; offset is
 * the day count shown with it; sort is the order chosen for its works (0 newest, 1 hottest).
 */
public class InstaActivityBean extends MultiTypeBean {
    private int id;
    private String title;
    private String subhead;
    private String content;
    private String img;
    private int status;
    private int offset;
    private int instagramQty;
    private int instagramCategoryId;
    private String categoryName;
    private int sort;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubhead() {
        return subhead;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public int getStatus() {
        return status;
    }

    public int getOffset() {
        return offset;
    }

    public int getInstagramQty() {
        return instagramQty;
    }

    public int getInstagramCategoryId() {
        return instagramCategoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
