package com.veltadex.onigiri.event;

/**
 * A topic was added to or removed from the user's favorites.
 */
public class FavoriteEvent {

    public int shareId;
    public boolean favorite;
}
