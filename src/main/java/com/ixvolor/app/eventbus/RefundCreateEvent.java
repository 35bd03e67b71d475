package com.ixvolor.app.eventbus;

/**
 * Event whose single payload is the refundCreate flag, taken from the constructor argument.
 */
public class RefundCreateEvent {
    public boolean refundCreate;
    public RefundCreateEvent(boolean messageCound) {
        this.refundCreate = messageCound;
    }
}
