package com.ixvolor.app.eventbus;

/**
 * Event carrying an id and a favorite flag; toString prints both in a FavoriteEvent{id=...,
 * favorite=...} form for logging.
 */
public class FavoriteEvent {

    public int id;
    public boolean favorite;

    public FavoriteEvent(int id, boolean favorite) {
        this.id = id;
        this.favorite = favorite;
    }

    @Override
    public String toString() {
        return "FavoriteEvent{" +
                "id=" + id +
                ", favorite=" + favorite +
                '}';
    }
}
