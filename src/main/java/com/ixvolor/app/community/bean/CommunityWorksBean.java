/*
 * Holds one page of works sent by the server as a single list, read by the community fragment's
 * success callbacks.
 */
package com.ixvolor.app.community.bean;

import com.ixvolor.app.bean.WorksBean;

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
