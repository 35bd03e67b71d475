package com.ixvolor.app.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps a separate EventBus for its subscribers, made on first call through double-checked locking
 * on a volatile field.
 */
public class ShoppingCartBus {
    private static volatile EventBus bus;

    public static EventBus getDefault(){
        if (bus == null) {
            synchronized (ShoppingCartBus.class) {
                if (bus == null) {
                    bus = EventBus.builder().build();
                }
            }
        }
        return bus;
    }
}
