package com.ixvolor.app.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * A separate shopping cart bus. It is not shared with AddCartBus.
 */
public class ShoppingCartBus {
    private static EventBus bus;

    public static EventBus getDefault(){
        if (bus == null) {
            synchronized (ShoppingCartBus.class) {
                bus = EventBus.builder().build();
            }
        }
        return bus;
    }
}
