package com.ixvolor.app.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Lazily builds a separate EventBus; the whole getter is synchronized, so the null check and
 * creation both run under the class lock.
 */
public class RefundCreateBus {
    private static EventBus bus;

    public static synchronized EventBus getDefault(){
        if (bus == null) {
            synchronized (RefundCreateBus.class) {
                bus = EventBus.builder().build();
            }
        }
        return bus;
    }
}
