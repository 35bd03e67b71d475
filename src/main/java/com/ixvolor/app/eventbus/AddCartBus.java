/*
 * Gives its subscribers a separate EventBus built on first use; double-checked locking on a
 * volatile field creates it once.
 */
package com.ixvolor.app.eventbus;

import org.greenrobot.eventbus.EventBus;

public class AddCartBus {
    private static volatile EventBus bus;

    public static EventBus getDefault(){
        if (bus == null) {
            synchronized (AddCartBus.class) {
                if (bus == null) {
                    bus = EventBus.builder().build();
                }
            }
        }
        return bus;
    }
}
