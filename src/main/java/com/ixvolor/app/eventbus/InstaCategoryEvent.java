package com.ixvolor.app.eventbus;

/**
 * Event carrying an id and a name, both set at construction.
 */
public class InstaCategoryEvent {
    public int id;
    public String name;

    public InstaCategoryEvent(int id, String name) {
        this.id = id;
        this.name = name;
    }

}
