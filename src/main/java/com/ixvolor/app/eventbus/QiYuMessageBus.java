package com.ixvolor.app.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds its own EventBus on first use; the volatile field and second null check under the class
 * lock create a single instance.
 */
public class QiYuMessageBus {

    private static volatile EventBus bus;
    public static EventBus getDefault() {
        if (bus == null) {
            synchronized (QiYuMessageBus.class) {
                if (bus == null) {
                    bus = EventBus.builder().build();
                }
            }
        }
        return bus;
    }
}
