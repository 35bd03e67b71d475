/*
 * Serializable ImageBean subclass that wraps one ProductsBean, reached through a plain getter and
 * setter that store and return the same reference.
 */
package com.ixvolor.app.topic_module.bean;

import com.ixvolor.app.bean.ImageBean;
import com.ixvolor.app.bean.ProductsBean;

import java.io.Serializable;

public class ContentTopicProductBean extends ImageBean implements Serializable {
    private ProductsBean product;

    public ProductsBean getProduct() {
        return product;
    }

    public void setProduct(ProductsBean product) {
        this.product = product;
    }
}
