package com.ixvolor.app.eventbus;

/**
 * Event with no fields, so its type alone is the message delivered to subscribers.
 */
public class ModuleTabsRefreshEvent {

    public ModuleTabsRefreshEvent() {

    }
}
