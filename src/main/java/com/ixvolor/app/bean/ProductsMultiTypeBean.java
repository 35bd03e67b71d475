/*
 * Tags an entry with an int item type, fixed at construction and reported through
 * MultiItemEntity.getItemType; PRODUCT is 1 and SINGLE_IMAGE is 2.
 */
package com.ixvolor.app.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 多条目类型bean
 */
public class ProductsMultiTypeBean implements MultiItemEntity {
    public static int PRODUCT = 1;
    public static int SINGLE_IMAGE = 2;
    private int itemType;

    public ProductsMultiTypeBean(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }
}
