package com.ixvolor.app.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Offers a separate EventBus created on first request, with a volatile field and double-checked
 * locking on the class.
 */
public class ProductImageBus {

    private static volatile EventBus bus;

    public static EventBus getDefault(){
        if (bus == null) {
            synchronized (ProductImageBus.class) {
                if (bus == null) {
                    bus = EventBus.builder().build();
                }
            }
        }
        return bus;
    }
}
