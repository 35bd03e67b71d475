package com.ixvolor.app.eventbus;

/**
 * Event whose single payload is the messageCound value set at construction.
 */
public class QiYuMessageEvent {

    public int messageCound;

    public QiYuMessageEvent(int messageCound) {
        this.messageCound = messageCound;
    }
}
