package com.ixvolor.app.eventbus;

/**
 * Event with no fields; subscribers react to its type alone.
 */
public class OpenBrandListEvent {

    public OpenBrandListEvent() {

    }

}
