package com.ixvolor.app.eventbus;

/**
 * Event carrying an id and a favorite flag, the type CommunityFragment subscribes to.
 */
public class FavoriteWorkEvent {

    public int id;
    public boolean favorite;

    public FavoriteWorkEvent(int id, boolean favorite) {
        this.id = id;
        this.favorite = favorite;
    }
}
