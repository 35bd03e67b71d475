package com.ixvolor.app.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Supplies a separate EventBus for its subscribers, built lazily; the volatile field and second
 * null check under the class lock create it once.
 */
public class FavoriteBus {
    private static volatile EventBus bus;

    public static EventBus getDefault(){
        if (bus == null) {
            synchronized (FavoriteBus.class) {
                if (bus == null) {
                    bus = EventBus.builder().build();
                }
            }
        }
        return bus;
    }
}
