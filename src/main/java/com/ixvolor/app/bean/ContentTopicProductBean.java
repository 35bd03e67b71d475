/*
 * Wraps one ProductsBean as a Serializable ImageBean subclass; it is the type of
 * ContentTopicIVPBean's product field.
 */
package com.ixvolor.app.bean;

import java.io.Serializable;

public class ContentTopicProductBean extends ImageBean implements Serializable{
    private ProductsBean product;

    public ProductsBean getProduct() {
        return product;
    }

    public void setProduct(ProductsBean product) {
        this.product = product;
    }
}
