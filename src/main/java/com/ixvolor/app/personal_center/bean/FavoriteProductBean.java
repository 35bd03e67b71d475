/*
 * Holds the user's favorited products, each with only an id, an image and a status code.
 */
package com.ixvolor.app.personal_center.bean;

import java.util.List;

public class FavoriteProductBean {
    private List<FavoriteProductVoListBean> favoriteProductVoList;

    public List<FavoriteProductVoListBean> getFavoriteProductVoList() {
        return favoriteProductVoList;
    }

    /**
     * productStatus -1: no longer valid, 2: off the shelf.
     */
    public static class FavoriteProductVoListBean {
        private int productId;
        private String productImg;
        /**
         * Stored as a raw int and not mapped here, so checks against -1 and 2 must happen wherever
         * the value is read.
         */
        private int productStatus;

        public int getProductId() {
            return productId;
        }

        public String getProductImg() {
            return productImg;
        }

        public int getProductStatus() {
            return productStatus;
        }
    }
}
