package com.ixvolor.app.eventbus;

/**
 * Event whose single payload is a product id set at construction.
 */
public class HorizontalSkuEvent {
    public int productId;
    public HorizontalSkuEvent(int productId) {
       this.productId = productId;
    }
}
