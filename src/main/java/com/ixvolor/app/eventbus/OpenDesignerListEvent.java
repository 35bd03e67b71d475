package com.ixvolor.app.eventbus;

/**
 * Payload-free event; its type is the whole message delivered to subscribers.
 */
public class OpenDesignerListEvent {

    public OpenDesignerListEvent() {

    }

}
