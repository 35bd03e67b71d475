/*
 * Wraps the browsing history as a list of the shared ProductsBean type.
 */
package com.ixvolor.app.personal_center.bean;

import com.ixvolor.app.bean.ProductsBean;

import java.util.List;

public class BrowseHistoryBean {
    private List<ProductsBean> products;

    public List<ProductsBean> getProducts() {
        return products;
    }
}
