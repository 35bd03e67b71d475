package com.ixvolor.app.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Lazily creates a separate EventBus; double-checked locking on the volatile field keeps it to one
 * instance for all callers.
 */
public class MessageBus {
    private static volatile EventBus bus;
    public static EventBus getDefault(){
        if (bus == null) {
            synchronized (MessageBus.class) {
                if (bus == null) {
                    bus = EventBus.builder().build();
                }
            }
        }
        return bus;
    }
}
