/*
 * Wraps the products of a promotion as a list of the shared ProductsBean type, read through one
 * getter.
 */
package com.ixvolor.app.personal_center.bean;

import com.ixvolor.app.bean.ProductsBean;

import java.util.List;

public class PromotionProductsBean {
    private List<ProductsBean> promotionProductVos;

    public List<ProductsBean> getPromotionProductVos() {
        return promotionProductVos;
    }
}
