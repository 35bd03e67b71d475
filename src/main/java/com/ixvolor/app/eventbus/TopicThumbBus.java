package com.ixvolor.app.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Supplies its own EventBus, created lazily and only once through a volatile field and a second
 * null check under the class lock.
 */
public class TopicThumbBus {

    private static volatile EventBus bus;

    public static EventBus getDefault(){
        if (bus == null) {
            synchronized (TopicThumbBus.class) {
                if (bus == null) {
                    bus = EventBus.builder().build();
                }
            }
        }
        return bus;
    }

}
