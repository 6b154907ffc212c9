package com.veltadex.onigiri.manager.chat;

import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.core.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * One Socket.IO connection to the chat server for one room, opened with the user's access token.
 * Requests go out as events with an ack; the server pushes "message" (a new message) and "info"
 * ({code, data}: mute 17/18, recall 19, member and room state 20-24, moderator 32, setting 33).
 * Listeners are called on the socket's event thread.
 */
public class ChatSocket {

    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_DISCONNECTED = 5;

    public interface ChatSocketListener {
        void onSocketStatusChanged(int roomId, int status);

        void onInfo(int roomId, int info, Object msg);

        void onMessage(int roomId, Object msg);
    }

    private final int roomId;
    private final String token;
    private Socket socket;
    private volatile int status = STATUS_DISCONNECTED;
    private volatile boolean active;
    private ChatSocketListener listener;
    private final List<ChatSocketListener> listeners = new CopyOnWriteArrayList<>();

    public ChatSocket(int roomId, String token) {
        this.roomId = roomId;
        this.token = token;
    }

    /** The chat server; a setting may point the app at another one, the API root is the default. */
    public static String getChatRootUrl() {
        return System.getProperty("onigiri.chat.root", ApiNetManager.getAPIRootUrl());
    }

    /** The primary listener (the service that owns the socket). */
    public void setListener(ChatSocketListener listener) {
        this.listener = listener;
    }

    public void addListener(ChatSocketListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ChatSocketListener listener) {
        listeners.remove(listener);
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.connected();
    }

    public boolean isConnecting() {
        return status == STATUS_CONNECTING;
    }

    public boolean isReady() {
        return status == STATUS_CONNECTED && isConnected();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Marks the room as in use (RoomCache reconnects active rooms when the network returns) and
     * tells the listeners the current status, so a listener added to an open socket learns it.
     */
    public void activate() {
        active = true;
        if (socket != null) {
            notifyStatus(status);
        }
    }

    public synchronized void connect() {
        if (socket == null) {
            try {
                IO.Options options = new IO.Options();
                // one connection per room: rooms on the same server must not share a manager
                options.forceNew = true;
                options.query = "room_id=" + roomId + "&token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8");
                socket = IO.socket(getChatRootUrl(), options);
            } catch (URISyntaxException | UnsupportedEncodingException e) {
                Logger.logError("ChatSocket", "bad chat server url " + e.getMessage());
                setStatus(STATUS_FAILED);
                return;
            }
            listen(socket);
        }
        if (!socket.connected()) {
            setStatus(STATUS_CONNECTING);
            socket.connect();
        }
    }

    /** Closes the connection; connect() opens it again. */
    public synchronized void disconnect() {
        if (socket != null) {
            socket.off();
            socket.disconnect();
            socket = null;
            setStatus(STATUS_DISCONNECTED);
        }
    }

    public String nextTempId() {
        return UUID.randomUUID().toString();
    }

    public void send(JSONObject message, Ack ack) {
        emit("message", message, ack);
    }

    /** A page of count messages before the message cursorMid (the latest when null), from offset 1. */
    public void loadHistory(String cursorMid, int offset, int count, Ack ack) {
        emit("history", json("mid", cursorMid, "offset", offset, "count", count), ack);
    }

    /** Recalls (deletes) the message mid that uid (nickname) wrote. */
    public void requestRoomInfo(String uid, String nickname, String mid, Ack ack) {
        emit("recall", json("uid", uid, "nickname", nickname, "mid", mid), ack);
    }

    /** Mutes (active) or unmutes the member uid. */
    public void updateFlag(String uid, String nickname, boolean active, Ack ack) {
        emit("flag", json("uid", uid, "nickname", nickname, "active", active), ack);
    }

    /** Asks whether this member may speak now. */
    public void querySetting(boolean verify, Ack ack) {
        emit("setting", json("verify", verify), ack);
    }

    private void emit(String event, JSONObject data, Ack ack) {
        Socket s = socket;
        if (s == null) {
            // nothing to send on: the caller's timeout reports the failure
            Logger.logInfo("ChatSocket", "emit " + event + " without a connection, room " + roomId);
            return;
        }
        s.emit(event, new Object[]{data}, ack);
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1] == null ? JSONObject.NULL : keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    private void listen(Socket s) {
        s.on(Socket.EVENT_CONNECT, status(STATUS_CONNECTED));
        s.on(Socket.EVENT_RECONNECTING, status(STATUS_CONNECTING));
        s.on(Socket.EVENT_CONNECT_ERROR, status(STATUS_FAILED));
        s.on(Socket.EVENT_CONNECT_TIMEOUT, status(STATUS_FAILED));
        s.on(Socket.EVENT_RECONNECT_FAILED, status(STATUS_FAILED));
        s.on(Socket.EVENT_DISCONNECT, status(STATUS_DISCONNECTED));
        s.on("message", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Object msg = args.length > 0 ? args[0] : null;
                if (listener != null) {
                    listener.onMessage(roomId, msg);
                }
                for (ChatSocketListener l : listeners) {
                    l.onMessage(roomId, msg);
                }
            }
        });
        s.on("info", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args.length == 0 || !(args[0] instanceof JSONObject)) {
                    return;
                }
                JSONObject info = (JSONObject) args[0];
                int code = info.optInt("code");
                Object data = info.opt("data");
                if (listener != null) {
                    listener.onInfo(roomId, code, data);
                }
                for (ChatSocketListener l : listeners) {
                    l.onInfo(roomId, code, data);
                }
            }
        });
    }

    private Emitter.Listener status(final int newStatus) {
        return new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                setStatus(newStatus);
            }
        };
    }

    private void setStatus(int newStatus) {
        status = newStatus;
        notifyStatus(newStatus);
    }

    private void notifyStatus(int current) {
        if (listener != null) {
            listener.onSocketStatusChanged(roomId, current);
        }
        for (ChatSocketListener l : listeners) {
            l.onSocketStatusChanged(roomId, current);
        }
    }
}
