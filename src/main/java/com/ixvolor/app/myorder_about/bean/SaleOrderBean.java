/*
 * Lists the order items that are waiting for a comment, each with its item id, product name, image
 * and spec attribute strings. The nested item type has only getters, and saleOrderItemId is the
 * only numeric key of each entry.
 */
package com.ixvolor.app.myorder_about.bean;

import java.util.List;

/**
 * The order items not yet commented (v1/order/orderItem/unComment).
 */
public class SaleOrderBean {
    private List<SaleOrderItemListBean> saleOrderItemList;

    public List<SaleOrderItemListBean> getSaleOrderItemList() {
        return saleOrderItemList;
    }

    public static class SaleOrderItemListBean {
        private int saleOrderItemId;
        private String productName;
        private String productImg;
        private List<String> specAttribute;

        public int getSaleOrderItemId() {
            return saleOrderItemId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductImg() {
            return productImg;
        }

        public List<String> getSpecAttribute() {
            return specAttribute;
        }
    }
}
