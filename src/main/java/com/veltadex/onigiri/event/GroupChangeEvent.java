package com.veltadex.onigiri.event;

/**
 * The questions of a group changed: the leader removed an unanswered one (leader), or the member
 * read them (member).
 */
public class GroupChangeEvent {

    public long groupId;
    public boolean leader;
    public boolean member;
}
