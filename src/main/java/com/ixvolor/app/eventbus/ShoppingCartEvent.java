package com.ixvolor.app.eventbus;

/**
 * Event whose single payload is the getData flag set at construction.
 */
public class ShoppingCartEvent {
    public boolean getData;
    public ShoppingCartEvent(boolean getData) {
        this.getData = getData;
    }
}
