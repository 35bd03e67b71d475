package com.ixvolor.app.eventbus;

/**
 * Event whose single payload is a position set at construction.
 */
public class TabSelectEvent {
    public int position;
    public TabSelectEvent(int position) {
       this.position = position;
    }
}
