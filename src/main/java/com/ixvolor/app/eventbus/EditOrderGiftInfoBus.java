package com.ixvolor.app.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps its own EventBus apart from the library default, created on first call with double-checked
 * locking on a volatile field.
 */
public class EditOrderGiftInfoBus {
    private static volatile EventBus bus;

    public static EventBus getDefault(){
        if (bus == null) {
            synchronized (EditOrderGiftInfoBus.class) {
                if (bus == null) {
                    bus = EventBus.builder().build();
                }
            }
        }
        return bus;
    }
}
