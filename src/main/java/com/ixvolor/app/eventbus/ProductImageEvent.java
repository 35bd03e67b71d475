package com.ixvolor.app.eventbus;

/**
 * Posted on ProductImageBus when an image of a product's introduction is tapped. imgUrl is the
 * tapped image.
 */
public class ProductImageEvent {

    public String imgUrl;

    public ProductImageEvent(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
