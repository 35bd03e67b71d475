/*
 * Wraps a list of detail beans in one list field, which stays null until set.
 */
package com.ixvolor.app.instagram.model;

import java.util.List;

public class InstaListBean {
    private List<InstaDetailBean> list;

    public List<InstaDetailBean> getList() {
        return list;
    }

    public void setList(List<InstaDetailBean> list) {
        this.list = list;
    }
}
