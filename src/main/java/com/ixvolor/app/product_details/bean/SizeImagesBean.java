/*
 * Carries one size image's URL; with no setter, code can only read it.
 */
package com.ixvolor.app.product_details.bean;

public class SizeImagesBean {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
