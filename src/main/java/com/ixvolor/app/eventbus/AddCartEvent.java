package com.ixvolor.app.eventbus;

/**
 * Event whose single payload is the addCart flag set at construction.
 */
public class AddCartEvent {
    public boolean addCart;
    public AddCartEvent(boolean addCart) {
        this.addCart = addCart;
    }
}
