package com.ixvolor.app.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Provides its own EventBus instance, built lazily with a volatile field and a second null check
 * inside the class lock.
 */
public class HorizontalSkuBus {
    private static volatile EventBus bus;

    public static EventBus getDefault(){
        if (bus == null) {
            synchronized (HorizontalSkuBus.class) {
                if (bus == null) {
                    bus = EventBus.builder().build();
                }
            }
        }
        return bus;
    }
}
