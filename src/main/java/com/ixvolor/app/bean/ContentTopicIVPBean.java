/*
 * Carries an int type together with a ContentTopicIVBean image and a ContentTopicProductBean
 * product, inherits ImageBean's members and is marked Serializable.
 */
package com.ixvolor.app.bean;

import java.io.Serializable;

public class ContentTopicIVPBean extends ImageBean implements Serializable {
    /**
     * Nothing in this class ties type to which of image or product is filled; each can be set or
     * left null on its own.
     */
    private int type;//	类型
    private ContentTopicIVBean image;
    private ContentTopicProductBean product;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ContentTopicIVBean getImage() {
        return image;
    }

    public void setImage(ContentTopicIVBean image) {
        this.image = image;
    }

    public ContentTopicProductBean getProduct() {
        return product;
    }

    public void setProduct(ContentTopicProductBean product) {
        this.product = product;
    }
}
