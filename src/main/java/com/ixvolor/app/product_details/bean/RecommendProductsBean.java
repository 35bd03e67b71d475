/*
 * Holds one recommended product: an id, a title, an image, and sell and original prices as
 * BigDecimal, all read through getters.
 */
package com.ixvolor.app.product_details.bean;

import java.math.BigDecimal;

public class RecommendProductsBean {
    private int productId;
    private String productTitle;
    private String productImg;
    private BigDecimal sellPrice;
    private BigDecimal originalPrice;

    public int getProductId() {
        return productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductImg() {
        return productImg;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }
}
