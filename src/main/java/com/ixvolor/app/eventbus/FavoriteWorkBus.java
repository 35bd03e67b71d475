package com.ixvolor.app.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the separate EventBus that CommunityFragment registers with, built on first use under
 * double-checked locking on a volatile field.
 */
public class FavoriteWorkBus {
    private static volatile EventBus bus;

    public static EventBus getDefault(){
        if (bus == null) {
            synchronized (FavoriteWorkBus.class) {
                if (bus == null) {
                    bus = EventBus.builder().build();
                }
            }
        }
        return bus;
    }
}
