package com.veltadex.onigiri.event;

/**
 * A topic just posted in the group waits for review.
 */
public class ReviewEvent {

    public long groupId;
}
