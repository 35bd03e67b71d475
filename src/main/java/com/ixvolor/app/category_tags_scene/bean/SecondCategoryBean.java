/*
 * Lists sub-categories, each with an id, a name, a product image and a chosen mark.
 */
package com.ixvolor.app.category_tags_scene.bean;

import java.util.List;

public class SecondCategoryBean {
    private List<CategoryProductImgVoListBean> categoryProductImgVoList;

    public List<CategoryProductImgVoListBean> getCategoryProductImgVoList() {
        return categoryProductImgVoList;
    }

    public static class CategoryProductImgVoListBean {
        private int id;
        private String categoryName;
        private String productImg;
        /**
         * choose is the only settable field. It starts false, so no entry is chosen until
         * setChoose(true) is called, and keeping just one entry chosen is up to the caller.
         */
        private boolean choose;

        public int getId() {
            return id;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getProductImg() {
            return productImg;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }
    }
}
