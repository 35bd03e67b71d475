/*
 * Describes one product line of the order confirmation: identity, display data, price and
 * quantity, plus productStatus and productStock as ints. Every field is private and has only a
 * getter.
 */
package com.ixvolor.app.myorder_about.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * One product of an order being confirmed.
 */
public class OrderSettlesBean {
    private int productId;
    private String productTitle;
    private String productImg;
    private List<String> attributes;
    private BigDecimal sellPrice;
    private int productQty;
    private int productStatus;
    /**
     * Stock count kept beside productQty so the two can be compared. For example, a quantity of 3
     * against a stock of 2 leaves one unit short.
     */
    private int productStock;
    private String promotionTag;

    public int getProductId() {
        return productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductImg() {
        return productImg;
    }

    public List<String> getAttributes() {
        return attributes;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public int getProductQty() {
        return productQty;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public int getProductStock() {
        return productStock;
    }

    public String getPromotionTag() {
        return promotionTag;
    }
}
