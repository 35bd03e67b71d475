package com.ixvolor.app.eventbus;

/**
 * Event whose single payload is the messageCound value set at construction.
 */
public class MessageEvent {
    public int messageCound;
    public MessageEvent(int messageCound) {
        this.messageCound = messageCound;
    }
}
