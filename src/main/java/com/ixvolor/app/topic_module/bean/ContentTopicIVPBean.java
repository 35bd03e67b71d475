/*
 * Serializable holder that adds an int type, an image bean and a product bean to the fields it
 * inherits from ImageBean; the getters and setters store and return the same references, so
 * callers share the nested objects.
 */
package com.ixvolor.app.topic_module.bean;

import com.ixvolor.app.bean.ImageBean;

import java.io.Serializable;

public class ContentTopicIVPBean extends ImageBean implements Serializable {
    private int type;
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
