package com.ixvolor.app.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * An independent bus, built on first call. Subscribers must register on this instance.
 */
public class FavoriteBus {
    private static EventBus bus;

    public static EventBus getDefault(){
        if (bus == null) {
            synchronized (FavoriteBus.class) {
                bus = EventBus.builder().build();
            }
        }
        return bus;
    }
}
