/*
 * Wraps a list of category beans in one list field, which stays null until set.
 */
package com.ixvolor.app.instagram.model;

import java.util.List;

public class InstagramCategoryListBean {
    private List<InstagramCategoryBean> list;

    public List<InstagramCategoryBean> getList() {
        return list;
    }

    public void setList(List<InstagramCategoryBean> list) {
        this.list = list;
    }
}
