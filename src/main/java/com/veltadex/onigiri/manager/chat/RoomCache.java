package com.veltadex.onigiri.manager.chat;

import android.util.LruCache;

/**
 * The open room sockets of the chat service, the most recently used kept. A socket that leaves
 * the cache (evicted or removed) is disconnected.
 */
public class RoomCache extends LruCache<Integer, ChatSocket> {

    public RoomCache(int maxRooms) {
        super(maxRooms);
    }

    @Override
    protected void entryRemoved(boolean evicted, Integer roomId, ChatSocket oldSocket, ChatSocket newSocket) {
        if (oldSocket != newSocket) {
            oldSocket.disconnect();
        }
    }

    /** Reconnects the rooms in use. */
    public void onNetworkAvailable() {
        for (ChatSocket socket : snapshot().values()) {
            if (socket.isActive() && !socket.isConnected()) {
                socket.connect();
            }
        }
    }

    /** Closes every room until the network returns, so they don't retry while offline. */
    public void onNetworkLost() {
        for (ChatSocket socket : snapshot().values()) {
            socket.disconnect();
        }
    }
}
