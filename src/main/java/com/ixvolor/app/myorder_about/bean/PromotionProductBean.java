package com.ixvolor.app.myorder_about.bean;

import java.util.List;

/**
 * A promotion of an order with the names of its gift products.
 */
public class PromotionProductBean {
    private String promotionName;
    private List<String> productNames;

    public String getPromotionName() {
        return promotionName;
    }

    public List<String> getProductNames() {
        return productNames;
    }
}
