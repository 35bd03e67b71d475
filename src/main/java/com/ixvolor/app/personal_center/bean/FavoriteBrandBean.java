/*
 * Holds the user's favorite brands in a nested list. Each entry has brandId, brandCName, brandDesc
 * and brandLogoImg, all read through getters.
 */
package com.ixvolor.app.personal_center.bean;

import java.util.List;

public class FavoriteBrandBean {
    private List<FavoriteBrandVoListBean> favoriteBrandVoList;

    public List<FavoriteBrandVoListBean> getFavoriteBrandVoList() {
        return favoriteBrandVoList;
    }

    public static class FavoriteBrandVoListBean {
        /**
         * The int id is the key of each entry; duplicate entries are kept as given.
         */
        private int brandId;
        private String brandCName;
        private String brandDesc;
        private String brandLogoImg;

        public int getBrandId() {
            return brandId;
        }

        public String getBrandCName() {
            return brandCName;
        }

        public String getBrandDesc() {
            return brandDesc;
        }

        public String getBrandLogoImg() {
            return brandLogoImg;
        }
    }
}
