package com.ixvolor.app.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Lazily builds a separate EventBus, checking the field again inside the class lock before
 * creating it.
 */
public class ModuleEventBus {
    private static EventBus bus;

    public static EventBus getDefault(){
        if (bus == null) {
            synchronized (ModuleEventBus.class) {
                if (bus == null) {
                    bus = EventBus.builder().build();
                }
            }
        }
        return bus;
    }
}
