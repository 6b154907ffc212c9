package com.veltadex.onigiri.event;

/**
 * The connection of a chat room went up or down.
 */
public class ChatRoomEvent {

    public int roomId;
    public boolean connected;
}
