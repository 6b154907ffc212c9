package com.veltadex.onigiri.kotlin.chatroom;

import com.veltadex.onigiri.api.model.mimir.ChatRoomResponse;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.ui.model.GroupItem;

final class ChatRoomGroupFetcher<T, R> implements e.c.e_2 {

    /**
     * Unboxing getGroupId() throws NullPointerException when the room has no group id; a null room
     * throws as well.
     */
    public final e.e_2<GroupItem> fetchGroup(ChatRoomResponse it) {
        return GroupManager
                .getInstance()
                .getGroup(it.getGroupId().longValue());
    }

    @Override
    public final Object a(Object p1) {
        return fetchGroup((ChatRoomResponse) p1);
    }

    ChatRoomGroupFetcher() {
    }

    public static final ChatRoomGroupFetcher INSTANCE;

    static {
        ChatRoomGroupFetcher fetcher = new ChatRoomGroupFetcher();
        INSTANCE = fetcher;
    }
}
