package com.veltadex.onigiri.stub;

import com.veltadex.onigiri.api.model.mimir.BaseChatMessage;
import com.veltadex.onigiri.api.model.mimir.ChatMemberResponse;
import com.veltadex.onigiri.api.model.mimir.ChatMessageRequest;
import com.veltadex.onigiri.api.model.mimir.ChatMessageResponse;
import com.veltadex.onigiri.api.model.mimir.ChatReply;
import com.veltadex.onigiri.api.model.mimir.ChatRoomResponse;
import com.veltadex.onigiri.api.model.mimir.ChatUserResponse;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * STAND-IN routes of the chat rooms (mimir ChatApi) for StubServer, and the in-memory rooms, members
 * and messages that the stand-in chat socket (ChatServer) serves too. A member whose is_prisoner is
 * set is muted; a "leader" may mute others and recall anyone's message. install() starts from empty
 * state; tests make rooms and members with createRoom/addMember.
 */
public class ChatRoutes {

    /** The error code of a muted member's send. */
    public static final String PRISONER = "chat_member_prisoner";
    public static final String LEADER = "leader";
    public static final String MEMBER = "member";

    /** What the socket side hears of changes made here: a new message, or an info event. */
    interface Broadcaster {
        void message(int roomId, Object message);

        void info(int roomId, int code, Object data);
    }

    private static ChatRoutes current;

    private static class Room {
        final ChatRoomResponse info = new ChatRoomResponse();
        final List<ChatMessageResponse> messages = new ArrayList<>();
        final Map<String, ChatMemberResponse> members = new LinkedHashMap<>();
    }

    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private int nextRoomId = 1;
    private int nextMessageId = 1;
    private int nextMemberId = 1;
    Broadcaster broadcaster;

    public static synchronized void install(StubServer server) {
        final ChatRoutes r = new ChatRoutes();
        current = r;
        String room = "/mimir/v3/chat_room/(\\d+)";
        server.authorized("GET", room + "/me", c -> r.me(c.uid, id(c.group(1))));
        server.authorized("GET", room + "/messages", c -> r.messages(c.uid, id(c.group(1)), c.query("mid"),
                c.query("sort"), c.query("limit")));
        server.authorized("POST", room + "/messages", c -> r.post(c.uid, id(c.group(1)), c.body(ChatMessageRequest.class)));
        server.authorized("DELETE", "/mimir/v3/chat_room/message/([^/]+)", c -> r.delete(c.uid, c.group(1)));
        server.authorized("POST", room + "/([^/]+)/(block|unblock)", c -> r.action(c.uid, id(c.group(1)), c.group(2),
                "block".equals(c.group(3))));
        server.authorized("GET", room + "/([^/]+)", c -> r.member(c.uid, id(c.group(1)), c.group(2)));
        server.authorized("GET", room, c -> r.room(c.uid, id(c.group(1))));
    }

    static ChatRoutes current() {
        return current;
    }

    /** A new open room led by leaderUid; its id. */
    public static int createRoom(String title, String leaderUid) {
        synchronized (current) {
            Room room = new Room();
            int id = current.nextRoomId++;
            room.info.setId(id);
            room.info.setChatRoomId(id);
            room.info.setGroupId(1000L + id);
            room.info.setTitle(title);
            room.info.setDescription("");
            room.info.setStatus("open");
            room.info.setInSilence(false);
            room.info.setUidCreator(leaderUid);
            room.info.setCreatedAt(now());
            current.rooms.put(id, room);
            current.join(room, leaderUid, LEADER);
            return id;
        }
    }

    /** Makes uid a member of the room with role ("member" or "leader"). */
    public static void addMember(int roomId, String uid, String role) {
        synchronized (current) {
            current.join(current.rooms.get(roomId), uid, role);
        }
    }

    /** Posts a text message as uid, as if it had been sent earlier; the stored message. */
    public static ChatMessageResponse post(int roomId, String uid, String text) {
        synchronized (current) {
            ChatMessageResponse message = new ChatMessageResponse();
            message.setMessageType("message");
            message.setContentType("text");
            message.setText(text);
            return current.store(current.rooms.get(roomId), uid, message);
        }
    }

    /** Mutes or unmutes a member without telling the room. */
    public static void setPrisoner(int roomId, String uid, boolean prisoner) {
        synchronized (current) {
            current.rooms.get(roomId).members.get(uid).setIsPrisoner(prisoner);
        }
    }

    public static ChatMemberResponse memberOf(int roomId, String uid) {
        synchronized (current) {
            return current.rooms.get(roomId).members.get(uid);
        }
    }

    /** The room's messages, oldest first. */
    public static List<ChatMessageResponse> messagesOf(int roomId) {
        synchronized (current) {
            return new ArrayList<>(current.rooms.get(roomId).messages);
        }
    }

    // ---- the operations the REST routes and the socket share

    /** The user with its member record in the room (null when not a member); null for no such room. */
    synchronized ChatUserResponse user(String uid, int roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return null;
        }
        ChatUserResponse user = StubServer.GSON.fromJson(StubServer.GSON.toJsonTree(AccountRoutes.user(uid)),
                ChatUserResponse.class);
        user.setMember(room.members.get(uid));
        return user;
    }

    synchronized String title(int roomId) {
        return rooms.get(roomId).info.getTitle();
    }

    /**
     * Stores a message uid sends; the message as answered (its uploads as URLs), or an error
     * {error_code, message}.
     */
    synchronized Object send(String uid, int roomId, ChatMessageResponse message) {
        Room room = rooms.get(roomId);
        ChatMemberResponse member = room == null ? null : room.members.get(uid);
        if (member == null) {
            return error("not_member", "你不在这个聊天室中");
        }
        if (Boolean.TRUE.equals(member.getIsPrisoner())) {
            return error(PRISONER, "你已被禁言");
        }
        if (!"open".equals(room.info.getStatus())) {
            return error("chat_room_closed", "聊天室已关闭");
        }
        boolean hasText = message.getText() != null && !message.getText().trim().isEmpty();
        if (!hasText && (message.getLinks() == null || message.getLinks().isEmpty())) {
            return error("invalid_message", "消息内容不能为空");
        }
        return UploadRoutes.served(store(room, uid, message), ChatMessageResponse.class);
    }

    /**
     * A page of count messages older than the message mid (the newest when mid is null), skipping
     * offset - 1 of them, newest first.
     */
    synchronized Map<String, Object> history(int roomId, String mid, int offset, int count) {
        List<ChatMessageResponse> older = older(rooms.get(roomId), mid);
        Collections.reverse(older);
        int from = Math.min(Math.max(offset - 1, 0), older.size());
        List<ChatMessageResponse> page = served(older.subList(from, Math.min(from + Math.max(count, 0), older.size())));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("messages", page);
        result.put("first_message_id", page.isEmpty() ? 0 : page.get(0).getId());
        result.put("last_message_id", page.isEmpty() ? 0 : page.get(page.size() - 1).getId());
        return result;
    }

    /** Recalls (deletes) a message: its author or a leader may. The recall info, or an error. */
    synchronized Object recall(String uid, int roomId, String mid) {
        Room room = rooms.get(roomId);
        ChatMessageResponse message = find(room, mid);
        if (message == null) {
            return error("not_found", "消息不存在");
        }
        if (!uid.equals(message.getUidAuthor()) && !isLeader(room, uid)) {
            return error("permission_denied", "不能撤回别人的消息");
        }
        room.messages.remove(message);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("name", room.info.getTitle());
        info.put("nickname", message.getAuthor() == null ? null : message.getAuthor().getNickname());
        info.put("message_id", mid);
        if (broadcaster != null) {
            broadcaster.info(roomId, 19, info);
        }
        return info;
    }

    /** A leader mutes (prisoner) or unmutes a member; false when not allowed. */
    synchronized boolean mute(String uid, int roomId, String target, boolean prisoner) {
        Room room = rooms.get(roomId);
        ChatMemberResponse member = room == null ? null : room.members.get(target);
        if (member == null || !isLeader(room, uid)) {
            return false;
        }
        member.setIsPrisoner(prisoner);
        member.setUpdatedAt(now());
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("uid", target);
        event.put("nickname", AccountRoutes.user(target).getNickname());
        if (broadcaster != null) {
            broadcaster.info(roomId, prisoner ? 17 : 18, event);
        }
        return true;
    }

    synchronized boolean isPrisoner(String uid, int roomId) {
        ChatMemberResponse member = rooms.get(roomId).members.get(uid);
        return member == null || Boolean.TRUE.equals(member.getIsPrisoner());
    }

    // ---- REST

    private synchronized MockResponse me(String uid, int roomId) {
        ChatUserResponse user = user(uid, roomId);
        return user == null ? StubServer.error(404, "not_found", "聊天室不存在") : StubServer.json(user);
    }

    private synchronized MockResponse room(String uid, int roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return StubServer.error(404, "not_found", "聊天室不存在");
        }
        ChatRoomResponse info = StubServer.GSON.fromJson(StubServer.GSON.toJson(room.info), ChatRoomResponse.class);
        info.setTotalCount(room.messages.size());
        info.setCurrentUserHasJoined(room.members.containsKey(uid));
        return StubServer.json(info);
    }

    private synchronized MockResponse member(String uid, int roomId, String target) {
        Room room = rooms.get(roomId);
        ChatMemberResponse member = room == null ? null : room.members.get(target);
        return member == null ? StubServer.error(404, "not_found", "成员不存在") : StubServer.json(member);
    }

    private synchronized MockResponse messages(String uid, int roomId, String mid, String sort, String limit) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return StubServer.error(404, "not_found", "聊天室不存在");
        }
        List<ChatMessageResponse> page = older(room, mid);
        int count = limit == null ? 20 : Integer.parseInt(limit);
        page = served(page.subList(Math.max(page.size() - count, 0), page.size()));
        if (!"asc".equals(sort)) {
            Collections.reverse(page);
        }
        return StubServer.json(page);
    }

    private synchronized MockResponse post(String uid, int roomId, ChatMessageRequest request) {
        if (rooms.get(roomId) == null) {
            return StubServer.error(404, "not_found", "聊天室不存在");
        }
        Object result = send(uid, roomId, StubServer.GSON.fromJson(StubServer.GSON.toJson(request), ChatMessageResponse.class));
        if (result instanceof Map) {
            return StubServer.json(400, result);
        }
        if (broadcaster != null) {
            broadcaster.message(roomId, result);
        }
        return StubServer.json(result);
    }

    private synchronized MockResponse delete(String uid, String mid) {
        for (Room room : rooms.values()) {
            ChatMessageResponse message = find(room, mid);
            if (message != null) {
                Object result = recall(uid, room.info.getId(), mid);
                return result instanceof Map && ((Map<?, ?>) result).containsKey("error_code")
                        ? StubServer.json(403, result)
                        : StubServer.json(StubServer.GSON.fromJson(StubServer.GSON.toJson(message), BaseChatMessage.class));
            }
        }
        return StubServer.error(404, "not_found", "消息不存在");
    }

    private synchronized MockResponse action(String uid, int roomId, String target, boolean block) {
        if (!mute(uid, roomId, target, block)) {
            return StubServer.error(403, "permission_denied", "没有权限");
        }
        return StubServer.json(rooms.get(roomId).members.get(target));
    }

    // ---- state

    private void join(Room room, String uid, String role) {
        ChatMemberResponse member = new ChatMemberResponse();
        member.setId(nextMemberId++);
        member.setUid(uid);
        member.setRole(role);
        member.setChatRoomId(room.info.getId());
        member.setGroupId(room.info.getGroupId());
        member.setIsPrisoner(false);
        member.setIsStalls(false);
        member.setCreatedAt(now());
        member.setUpdatedAt(member.getCreatedAt());
        room.members.put(uid, member);
    }

    private ChatMessageResponse store(Room room, String uid, ChatMessageResponse message) {
        int id = nextMessageId++;
        message.setId(id);
        message.setMid("m" + id);
        message.setChatRoomId(room.info.getId());
        message.setGroupId(room.info.getGroupId());
        message.setUidAuthor(uid);
        message.setAuthor(StubServer.GSON.fromJson(StubServer.GSON.toJsonTree(AccountRoutes.user(uid)), SimpleUser.class));
        message.setRole(room.members.get(uid).getRole());
        message.setAward(0);
        message.setIsChosen(false);
        message.setCreatedAt(now());
        message.setModifiedAt(message.getCreatedAt());
        if (message.getMessageType() == null) {
            message.setMessageType("message");
        }
        ChatMessageResponse related = find(room, message.getRelatedId());
        message.setRelatedMessage(related == null ? null
                : StubServer.GSON.fromJson(StubServer.GSON.toJsonTree(related), ChatReply.class));
        room.messages.add(message);
        return message;
    }

    /** Copies of the messages as the API answers them, their uploads as URLs. */
    private static List<ChatMessageResponse> served(List<ChatMessageResponse> messages) {
        List<ChatMessageResponse> served = new ArrayList<>();
        for (ChatMessageResponse message : messages) {
            served.add(UploadRoutes.served(message, ChatMessageResponse.class));
        }
        return served;
    }

    /** The messages before mid (all when mid is null or unknown), oldest first. */
    private static List<ChatMessageResponse> older(Room room, String mid) {
        List<ChatMessageResponse> result = new ArrayList<>();
        for (ChatMessageResponse message : room.messages) {
            if (mid != null && mid.equals(message.getMid())) {
                break;
            }
            result.add(message);
        }
        return result;
    }

    private static ChatMessageResponse find(Room room, String mid) {
        if (room == null || mid == null) {
            return null;
        }
        for (ChatMessageResponse message : room.messages) {
            if (mid.equals(message.getMid())) {
                return message;
            }
        }
        return null;
    }

    private static boolean isLeader(Room room, String uid) {
        ChatMemberResponse member = room.members.get(uid);
        return member != null && LEADER.equals(member.getRole());
    }

    static Map<String, Object> error(String code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error_code", code);
        body.put("message", message);
        return body;
    }

    private static int id(String s) {
        return Integer.parseInt(s);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(new Date());
    }
}
