package com.veltadex.onigiri.event;

/**
 * A request to mute (block) or unmute a member of a group, from the row at position.
 */
public class BlockUserEvent {

    public boolean block;
    public Long groupId;
    public String uid;
    public String nickname;
    public int position;
}
