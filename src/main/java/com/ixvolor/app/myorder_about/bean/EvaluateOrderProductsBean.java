/*
 * Keeps one product's evaluation text and its attached images, both set and read through plain
 * accessors.
 */
package com.ixvolor.app.myorder_about.bean;

import com.ixvolor.app.myorder_about.adapter.EvaluateOrderAdapter;

import java.util.ArrayList;

/**
 * What the user entered for one product of the evaluation screen.
 */
public class EvaluateOrderProductsBean {
    private String content;
    /**
     * The image entries are a type nested in EvaluateOrderAdapter, so this bean depends on that
     * adapter; the list is null until setImgs is called.
     */
    private ArrayList<EvaluateOrderAdapter.ImageCacheBean> imgs;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<EvaluateOrderAdapter.ImageCacheBean> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<EvaluateOrderAdapter.ImageCacheBean> imgs) {
        this.imgs = imgs;
    }
}
