/*
 * Event whose single payload is the show flag passed at construction.
 */
package com.ixvolor.app.eventbus;

public class ActionBarStatusEvent {
    public boolean show;
    public ActionBarStatusEvent(boolean show) {
        this.show = show;
    }
}
