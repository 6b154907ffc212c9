/*
 * An RxJava mapping function that turns a chat room response into the Observable of its group from
 * the shared GroupManager, looked up by the room's group id.
 */
package com.veltadex.onigiri.kotlin.chatroom;

import com.veltadex.onigiri.api.model.mimir.ChatRoomResponse;
import com.veltadex.onigiri.manager.GroupManager;
import com.veltadex.onigiri.ui.group.GroupInfo;

import rx.Observable;
import rx.functions.Func1;

final class ChatRoomGroupFetcher<T, R> implements Func1 {

    public final Observable<GroupInfo> fetchGroup(ChatRoomResponse it) {
        // A null group id throws on unboxing.
        return GroupManager
                .getInstance()
                .getGroup(it.getGroupId().longValue());
    }

    @Override
    public final Object call(Object p1) {
        return fetchGroup((ChatRoomResponse) p1);
    }

    ChatRoomGroupFetcher() {
    }

    public static final ChatRoomGroupFetcher INSTANCE = new ChatRoomGroupFetcher();
}
