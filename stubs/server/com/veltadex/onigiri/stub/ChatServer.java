package com.veltadex.onigiri.stub;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veltadex.onigiri.api.model.mimir.ChatMessageResponse;
import com.veltadex.onigiri.api.model.mimir.ChatRoomResponse;
import com.veltadex.onigiri.api.model.mimir.ChatUserResponse;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * STAND-IN for the chat socket server, which is not part of this project: a Socket.IO server
 * (netty-socketio, speaking to the Socket.IO 1.x client) on a free localhost port over the rooms of
 * ChatRoutes. A client connects with ?room_id=&token=; the server asks the API (StubServer) who the
 * token belongs to and lets in members only, then sends them info 23 (themselves) and 24 (the room).
 * Events with an ack: "message" (stored and broadcast to the room with the sender's temp_id),
 * "history" {mid, offset, count}, "recall" {uid, nickname, mid} (info 19), "flag" {uid, nickname,
 * active} (mute 17 / unmute 18, leaders only), "setting" (whether the caller may speak).
 */
public class ChatServer implements ChatRoutes.Broadcaster {

    /** The system property the app reads the chat server from (see ChatSocket.getChatRootUrl). */
    public static final String CHAT_ROOT_PROPERTY = "onigiri.chat.root";

    private static final ObjectMapper JSON = new ObjectMapper();

    private final StubServer api;
    private final ChatRoutes routes = ChatRoutes.current();
    private final OkHttpClient http = new OkHttpClient();
    private final Map<String, String> uidsByToken = new ConcurrentHashMap<>();
    private SocketIOServer server;

    public ChatServer(StubServer api) {
        this.api = api;
    }

    /** Starts on a free localhost port and points the app's chat root at it. */
    public ChatServer start() throws IOException {
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setBossThreads(1);
        config.setWorkerThreads(2);
        config.setAuthorizationListener(data -> {
            String token = data.getSingleUrlParam("token");
            ChatUserResponse me = whoIs(token, data.getSingleUrlParam("room_id"));
            if (me == null || me.getMember() == null) {
                return false;
            }
            uidsByToken.put(token, me.getUid());
            return true;
        });
        server = new SocketIOServer(config);
        server.addConnectListener(this::connected);
        server.addEventListener("message", Map.class, (client, data, ack) -> onSend(client, data, ack));
        server.addEventListener("history", Map.class, (client, data, ack) -> ack.sendAckData(toMap(
                routes.history(roomOf(client), (String) data.get("mid"), number(data.get("offset"), 1),
                        number(data.get("count"), 20)))));
        server.addEventListener("recall", Map.class, (client, data, ack) -> ack.sendAckData(toMap(
                routes.recall(uidOf(client), roomOf(client), (String) data.get("mid")))));
        server.addEventListener("flag", Map.class, (client, data, ack) -> ack.sendAckData(result(
                routes.mute(uidOf(client), roomOf(client), (String) data.get("uid"), Boolean.TRUE.equals(data.get("active"))))));
        server.addEventListener("setting", Map.class, (client, data, ack) -> ack.sendAckData(result(
                !routes.isPrisoner(uidOf(client), roomOf(client)))));
        server.start();
        routes.broadcaster = this;
        System.setProperty(CHAT_ROOT_PROPERTY, "http://127.0.0.1:" + port + "/");
        return this;
    }

    public void stop() {
        routes.broadcaster = null;
        if (server != null) {
            server.stop();
        }
        System.clearProperty(CHAT_ROOT_PROPERTY);
    }

    @Override
    public void message(int roomId, Object message) {
        server.getRoomOperations(room(roomId)).sendEvent("message", toMap(message));
    }

    @Override
    public void info(int roomId, int code, Object data) {
        server.getRoomOperations(room(roomId)).sendEvent("info", info(code, data));
    }

    private void connected(SocketIOClient client) {
        String uid = uidOf(client);
        int roomId = roomOf(client);
        client.joinRoom(room(roomId));
        client.sendEvent("info", info(23, routes.user(uid, roomId)));
        ChatRoomResponse room = new ChatRoomResponse();
        room.setId(roomId);
        room.setChatRoomId(roomId);
        room.setTitle(routes.title(roomId));
        client.sendEvent("info", info(24, room));
    }

    /** Stores the message and acks it; the room gets it with the sender's temp_id. */
    private void onSend(SocketIOClient client, Map<?, ?> data, AckRequest ack) {
        ChatMessageResponse message = StubServer.GSON.fromJson(write(data), ChatMessageResponse.class);
        Object result = routes.send(uidOf(client), roomOf(client), message);
        ack.sendAckData(toMap(result));
        if (result instanceof ChatMessageResponse) {
            Map<String, Object> echo = toMap(result);
            echo.put("temp_id", data.get("temp_id"));
            server.getRoomOperations(room(roomOf(client))).sendEvent("message", echo);
        }
    }

    /** The API's answer to who holds the token, or null. */
    private ChatUserResponse whoIs(String token, String roomId) {
        if (token == null || roomId == null || !roomId.matches("\\d+")) {
            return null;
        }
        Request request = new Request.Builder()
                .url(api.url() + "mimir/v3/chat_room/" + roomId + "/me")
                .header("Authorization", "Bearer " + token)
                .build();
        try (Response response = http.newCall(request).execute()) {
            return response.isSuccessful() ? StubServer.GSON.fromJson(response.body().string(), ChatUserResponse.class) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static String room(int roomId) {
        return "room-" + roomId;
    }

    /**
     * The client's user and room come from its handshake: netty-socketio tells the client it is
     * connected before the connect listener runs, so its first events may arrive before that.
     */
    private String uidOf(SocketIOClient client) {
        return uidsByToken.get(client.getHandshakeData().getSingleUrlParam("token"));
    }

    private static int roomOf(SocketIOClient client) {
        return Integer.parseInt(client.getHandshakeData().getSingleUrlParam("room_id"));
    }

    private static int number(Object value, int fallback) {
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }

    private static Map<String, Object> result(boolean result) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("result", result);
        return body;
    }

    private static Map<String, Object> info(int code, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("data", toMap(data));
        return body;
    }

    /** A model as the JSON map the socket sends (the app's JSON names, through Gson). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> toMap(Object model) {
        try {
            return JSON.readValue(StubServer.GSON.toJson(model), LinkedHashMap.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String write(Object value) {
        try {
            return JSON.writeValueAsString(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
