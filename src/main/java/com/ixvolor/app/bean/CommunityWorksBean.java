/*
 * Wraps a single list of WorksBean entries, which stays null until setList is called.
 */
package com.ixvolor.app.bean;

import java.util.List;

public class CommunityWorksBean {

    private List<WorksBean> list;

    public List<WorksBean> getList() {
        return list;
    }

    public void setList(List<WorksBean> list) {
        this.list = list;
    }

}
