/*
 * Runs a bound and startable Android service that keeps one ChatSocket per chat room in a
 * RoomCache and turns socket callbacks into chat notifications. Callers bind through ChatBinder to
 * open a room's socket and set per-room flags, or start the service with a room id and token to
 * join a room. The flags live in SparseArrays keyed by room id: silence, notify, blocked, titles
 * and member roles. Sockets report back through onInfo and onMessage, which update those arrays
 * and decide whether to notify. Network changes are watched from onCreate to onDestroy and
 * forwarded to the cache.
 */
package com.veltadex.onigiri.manager.chat;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.gson.Gson;
import com.veltadex.onigiri.api.model.mimir.ChatMemberResponse;
import com.veltadex.onigiri.api.model.mimir.ChatMessageResponse;
import com.veltadex.onigiri.api.model.mimir.ChatUserResponse;
import com.veltadex.onigiri.api.model.mimir.PermaChatRoomResponse;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.event.ChatRoomEvent;
import com.veltadex.onigiri.ui.helper.ApiSubscriber;

import java.util.HashSet;

import io.socket.client.IO;
import okhttp3.OkHttpClient;

public class ChatService extends Service implements ChatSocket.ChatSocketListener {

    /**
     * Rooms whose messages never raise a notification, whatever their other flags; changed only
     * through ChatBinder.
     */
    private HashSet<Integer> blockedRooms;
    /**
     * Member role per chat room id, filled from type 23 socket info, from a loadMember request, or
     * by ChatBinder.setMemberRole.
     */
    private SparseArray<String> memberRoles;
    private RoomCache roomCache;
    /**
     * True when a room was bound without notifications; a missing entry is read as true
     * everywhere, so unbound rooms count as silent.
     */
    private SparseBooleanArray silentRooms;
    /**
     * Explicit per-room notify override; when absent, onMessage falls back to the inverse of
     * silentRooms.
     */
    private SparseBooleanArray notifyRooms;
    /**
     * Room titles from type 24 info, used as the notification title; null until that info arrives.
     */
    private SparseArray<String> roomTitles;

    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Pre-API-24 path: registered as a broadcast receiver for CONNECTIVITY_ACTION and forwards
     * changes to roomCache.
     */
    private LegacyNetworkListener legacyNetworkListener = new LegacyNetworkListener() {
        // 注册后的第一次回调忽略
        private boolean ignoreFirst = true;
        @Override
        public void onNetworkAvailable() {
            // Only the available path skips its first call; every loss is forwarded.
            if (ignoreFirst) {
                ignoreFirst = false;
                return;
            }
            Log.i("ChatTest-Service", "networkCallback onAvailable");
            roomCache.onNetworkAvailable();
        }

        @Override
        public void onNetworkUnavailable() {
            Log.i("ChatTest-Service", "networkCallback onUnavailable");
            roomCache.onNetworkLost();
        }
    };

    /**
     * After emptying the cache, this cancels notifications only for ids in blockedRooms.
     */
    private void releaseAllRooms() {
        roomCache.evictAll();
        for (int roomId : blockedRooms) {
            disconnectRoom(roomId);
        }
    }

    private void loadMemberRole(int roomId) {
        // Result arrives asynchronously; the role is stored under the chat room id in the
        // response, not under the roomId argument.
        ChatManager.getInstance().loadMember(roomId).subscribe(new ApiSubscriber<ChatMemberResponse>() {
            @Override
            public void onNext(ChatMemberResponse entity) {
                memberRoles.put(entity.getChatRoomId(), entity.getRole());
            }
        });
    }

    private void notifyNewMessage(int roomId, ChatMessageResponse response) {
        // The notification id is toRoomKey of the room id, so disconnectRoom can later cancel the
        // same notification.
        int roomKey = toRoomKey(response.getChatRoomId());
        String roomTitle = roomTitles.get(roomId);
        String exceptedText = "有一条新消息";

        String text = response.getText();
        // An empty or null message text is replaced with a fixed placeholder line.
        final String message = TextUtils.isEmpty(text) ? exceptedText : text;
        boolean silent = silentRooms.get(roomId, true);
        // True only if the room was bound with notify set; a room with no silentRooms entry gives
        // false.
        boolean flag = !silent;
        NotificationHelper.getInstance().showChatNotification(ChatService.this, roomKey, roomId, roomTitle, message, flag);
    }

    private void watchNetworkStatus() {
        Log.i("ChatTest-Service", "watchNetworkStatus currentSDK=" + Build.VERSION.SDK_INT);
        // API 24 and later use a NetworkCallback; older versions use the connectivity broadcast,
        // and unwatchNetworkStatus must take the same branch to unregister.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // An empty NetworkRequest matches any network; getNetworkCallback keeps the
                // instance in a field so it can be unregistered later.
                connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), getNetworkCallback());
            }
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(legacyNetworkListener, filter);
        }
    }

    /**
     * Only cancels the room's notification; the socket stays in the cache.
     */
    private void disconnectRoom(int roomId) {
        int roomKey = toRoomKey(roomId);
        NotificationHelper.getInstance().cancelNotification(this, roomKey);
    }

    private int toRoomKey(int roomId) {
        // Hash of the decimal string form: room 7 gives "7".hashCode() = 55, and room 12 gives
        // 49*31+50 = 1569.
        return String.valueOf(roomId + "").hashCode();
    }

    private void unwatchNetworkStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // networkCallback stays null if the service never registered one, so nothing is
            // unregistered then.
            if (connectivityManager != null && networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        } else {
            unregisterReceiver(legacyNetworkListener);
        }
    }

    @TargetApi(24)
    private ConnectivityManager.NetworkCallback getNetworkCallback() {
        // Built once and reused, so registration and unregistration use the same object.
        if (networkCallback == null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                // 注册后的第一次回调忽略
                private boolean ignoreFirst = true;
                @Override
                public void onAvailable(Network network) {
                    if (ignoreFirst) {
                        ignoreFirst = false;
                        return;
                    }
                    Log.i("ChatTest-Service", "api24NetworkCallback onAvailable net=" + network.toString());
                    roomCache.onNetworkAvailable();
                }

                @Override
                public void onLost(Network network) {
                    Log.i("ChatTest-Service", "api24NetworkCallback onLost");
                    roomCache.onNetworkLost();
                }

                @Override
                public void onUnavailable() {
                    Log.i("ChatTest-Service", "api24NetworkCallback onUnavailable");
                    roomCache.onNetworkLost();
                }
            };
        }
        return networkCallback;
    }

    /**
     * Reuses a cached socket for the room; the token is only used when a new socket is created, so
     * a later call with another token returns the existing socket.
     */
    public ChatSocket openRoomSocket(int roomId, String token) {
        ChatSocket socket = roomCache.get(roomId);
        if (socket == null) {
            socket = new ChatSocket(roomId, token);
            socket.setListener(this);
            roomCache.put(roomId, socket);
        }
        // Reads back from the cache instead of returning the local variable.
        return roomCache.get(roomId);
    }

    @Override
    public void onSocketStatusChanged(int roomId, int status) {

    }

    @Override
    public void onInfo(int roomId, int type, Object data) {
        switch (type) {
            case 22:
                // 未开启通知的房间直接释放连接
                if (silentRooms.get(roomId, true)) {
                    roomCache.remove(roomId);
                    // Deleting the entry makes the room count as silent again until it is rebound.
                    silentRooms.delete(roomId);
                    ChatRoomEvent event = new ChatRoomEvent();
                    event.roomId = roomId;
                    event.connected = false;
                    RxBus.defaultBus.post(event);
                }
                break;
            case 23:
                // data is parsed from its string form; a null getMember or missing member id
                // triggers a server lookup instead.
                ChatUserResponse user = new Gson().fromJson(String.valueOf(data), ChatUserResponse.class);
                ChatMemberResponse member = user.getMember();
                if (member == null || member.getId() == null) {
                    loadMemberRole(roomId);
                } else {
                    memberRoles.put(member.getChatRoomId(), member.getRole());
                }
                break;
            case 24:
                PermaChatRoomResponse roomResponse = new Gson().fromJson(String.valueOf(data), PermaChatRoomResponse.class);
                roomTitles.put(roomId, roomResponse.getTitle());
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(int roomId, Object data) {
        ChatMessageResponse response = new Gson().fromJson(String.valueOf(data), ChatMessageResponse.class);
        boolean silent = silentRooms.get(roomId, true);
        // A notification needs the room to be unblocked and its notifyRooms flag to be set. With
        // no notifyRooms entry, the inverse of the room's silentRooms value is used instead, and
        // false when that is missing too.
        if (!blockedRooms.contains(roomId) && notifyRooms.get(roomId, !silent)) {
            notifyNewMessage(roomId, response);
        }
    }


    public class ChatBinder extends Binder {
        /**
         * 绑定一个聊天室: 清除该房间的通知, 记录是否需要通知, 返回房间的连接.
         *
         * @param roomId 房间ID
         * @param token  房间token
         * @param notify 是否通知新消息
         * @return 房间的连接
         */
        public ChatSocket bindRoomSocket(int roomId, String token, boolean notify) {
            Logger.logInfo("ChatTest-Service", "ChatHandle bindRoomSocket roomId=" + roomId + " hasToken=" + !TextUtils.isEmpty(token));

            disconnectRoom(roomId);
            // Stored inverted: notify=false marks the room silent, which also makes the
            // notifyRooms fallback in onMessage false.
            silentRooms.put(roomId, !notify);
            return ChatService.this.openRoomSocket(roomId, token);
        }

        public void unbindRoomSocket(int roomId) {
            Logger.logInfo("ChatTest-Service", "ChatHandle unBindRoomSocket roomId=" + roomId);
        }

        public String getMemberRole(int roomId) {
            return memberRoles.get(roomId);
        }

        public void setMemberRole(int roomId, String role) {
            memberRoles.put(roomId, role);
        }

        public void setNotifyFlag(int roomId, boolean notify) {
            notifyRooms.put(roomId, notify);
        }

        public void unblockRoom(int roomId) {
            blockedRooms.remove(roomId);
        }

        public void blockRoom(int roomId) {
            blockedRooms.add(roomId);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new ChatBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        watchNetworkStatus();

        // 5 is passed straight to RoomCache.
        roomCache = new RoomCache(5);
        roomTitles = new SparseArray<>();
        memberRoles = new SparseArray<>();
        silentRooms = new SparseBooleanArray();
        notifyRooms = new SparseBooleanArray();
        blockedRooms = new HashSet<>();

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ChatInterceptor())
                .build();

        // OkHttp dispatcher limits: at most 64 concurrent asynchronous calls overall and 5 per
        // host.
        client.dispatcher().setMaxRequests(64);
        client.dispatcher().setMaxRequestsPerHost(5);
        // socket.io's IO uses these defaults for sockets created afterwards, so they are set here
        // in onCreate before any room can be joined.
        IO.setDefaultOkHttpWebSocketFactory(client);
        IO.setDefaultOkHttpCallFactory(client);

        Logger.logInfo("ChatTest-Service", "onCreate");
    }

    /**
     * Returns the socket only when it was not yet connected and connect() was just called; an
     * already connected room gives null.
     */
    public ChatSocket joinRoom(int roomId, String token) {
        ChatSocket socket = openRoomSocket(roomId, token);
        if (socket != null && !socket.isConnected()) {
            socket.connect();
            return socket;
        }
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY service restarted by the system gets a null intent, so it is skipped.
        if (intent != null) {
            int roomId = intent.getIntExtra("room_id", 0);
            String token = intent.getStringExtra("token");

            Logger.logInfo("ChatTest-Service", "onStartCommand roomId=" + roomId + " hasToken=" + !TextUtils.isEmpty(token));

            // A missing room_id extra reads as 0 and is rejected along with any empty token.
            if (roomId > 0 && !TextUtils.isEmpty(token)) {
                joinRoom(roomId, token);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        releaseAllRooms();
        // Unregistering here pairs with the registration in onCreate.
        unwatchNetworkStatus();

        super.onDestroy();

        Logger.logInfo("ChatTest-Service", "onDestroy");
    }

}
