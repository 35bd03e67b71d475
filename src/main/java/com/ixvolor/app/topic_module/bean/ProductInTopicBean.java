/*
 * The products attached to a topic, returned as the stored list of ProductsBean.
 */
package com.ixvolor.app.topic_module.bean;

import com.ixvolor.app.bean.ProductsBean;

import java.util.List;

public class ProductInTopicBean {
    private List<ProductsBean> productList;

    public List<ProductsBean> getProductList() {
        return productList;
    }
}
