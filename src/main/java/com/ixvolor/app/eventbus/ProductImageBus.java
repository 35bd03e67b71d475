package com.ixvolor.app.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * A separate bus, built on first call. Product image subscribers must register here.
 */
public class ProductImageBus {

    private static EventBus bus;

    public static EventBus getDefault(){
        if (bus == null) {
            synchronized (ProductImageBus.class) {
                bus = EventBus.builder().build();
            }
        }
        return bus;
    }
}
