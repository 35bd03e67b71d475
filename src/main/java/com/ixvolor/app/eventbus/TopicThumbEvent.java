package com.ixvolor.app.eventbus;

/**
 * Event carrying an id, a count and a thumbed flag, all set at construction.
 */
public class TopicThumbEvent {

    public int id;
    public int count;
    public boolean thumbed;


    public TopicThumbEvent(int id, int count, boolean thumbed) {
        this.id = id;
        this.count = count;
        this.thumbed = thumbed;
    }
}
