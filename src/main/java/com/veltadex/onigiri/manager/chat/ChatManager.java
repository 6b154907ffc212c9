package com.veltadex.onigiri.manager.chat;

import android.content.Context;

import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.ChatApi;
import com.veltadex.onigiri.api.model.mimir.ChatMemberResponse;
import com.veltadex.onigiri.api.model.mimir.ChatRoomResponse;
import com.veltadex.onigiri.api.model.mimir.ChatUserResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The chat rooms' REST side (ChatApi) with the members last seen in each room, and the per-room
 * choice of new-message notifications. Every Observable runs its request on the io scheduler.
 */
public class ChatManager {

    private static final String PREFS_NAME = "chat_room";

    private final Map<String, ChatMemberResponse> members = new ConcurrentHashMap<>();

    private static class InstanceHolder {
        static final ChatManager INSTANCE = new ChatManager();
    }

    public static ChatManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ChatApi api() {
        return ApiNetManager.getInstance().getApi(ChatApi.class);
    }

    private static String auth() {
        return AccountManager.getInstance().getAuthorization();
    }

    private static String key(int roomId, String uid) {
        return roomId + "/" + uid;
    }

    public Observable<ChatRoomResponse> getRoom(int roomId) {
        return api().getChatRoomRoomId(auth(), roomId, null).subscribeOn(Schedulers.io());
    }

    /** The current user in the room, with its member record when it has one. */
    public Observable<ChatUserResponse> loadUserInfo(int roomId) {
        return api().getChatRoomMe(auth(), roomId).subscribeOn(Schedulers.io());
    }

    /** A member of the room, always fetched; the record is kept as the last seen. */
    public Observable<ChatMemberResponse> getMember(final int roomId, final String uid) {
        return api().getChatRoomRoomIdUid(auth(), roomId, uid)
                .doOnNext(new Action1<ChatMemberResponse>() {
                    @Override
                    public void call(ChatMemberResponse member) {
                        updateMember(roomId, uid, member);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /** The current user's member record; the last one seen when the request fails. */
    public Observable<ChatMemberResponse> loadMember(final int roomId) {
        final String uid = AccountManager.getInstance().getUid();
        return getMember(roomId, uid)
                .onErrorResumeNext(new Func1<Throwable, Observable<ChatMemberResponse>>() {
                    @Override
                    public Observable<ChatMemberResponse> call(Throwable error) {
                        ChatMemberResponse last = members.get(key(roomId, uid));
                        return last != null ? Observable.just(last) : Observable.<ChatMemberResponse>error(error);
                    }
                });
    }

    /** Keeps what the room reported about a member; a null member forgets it. */
    public void updateMember(int roomId, String uid, ChatMemberResponse member) {
        if (uid == null) {
            return;
        }
        if (member == null) {
            members.remove(key(roomId, uid));
        } else {
            members.put(key(roomId, uid), member);
        }
    }

    public void setNotifyEnabled(Context context, int roomId, boolean enabled) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("notify_" + roomId, enabled).apply();
    }

    public boolean isNotifyEnabled(Context context, int roomId, boolean defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean("notify_" + roomId, defaultValue);
    }
}
