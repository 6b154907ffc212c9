package com.veltadex.onigiri.stub;

import com.veltadex.onigiri.api.model.mimir.NotificationResponse;
import com.veltadex.onigiri.api.model.mimir.UnreadNotificationCount;
import com.veltadex.onigiri.api.model.mimir.UserAvatar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

/**
 * STAND-IN routes of the notifications (mimir NotificationApi) for StubServer: each user's
 * notifications, newest first, paged by the last one seen (created_at + notification_id), an unread
 * count that read_notifications clears, and a clicked flag. Other routes add them (a question asked
 * tells the group's leader, an answer tells the asker); tests may add one with notify(). install()
 * starts from empty state.
 */
public class NotificationRoutes {

    private static NotificationRoutes current;

    private final List<NotificationResponse> all = new ArrayList<>();
    private final Set<Integer> read = new HashSet<>();
    private int nextId = 1;

    public static synchronized void install(StubServer server) {
        final NotificationRoutes r = new NotificationRoutes();
        current = r;
        String u = "/mimir/v1/user/([^/]+)";
        server.authorized("GET", u + "/notifications", c -> r.list(c.uid, c.group(1), c));
        server.authorized("GET", u + "/notifications/unread_count", c -> r.unreadCount(c.uid, c.group(1)));
        server.authorized("POST", u + "/read_notifications", c -> r.readAll(c.uid, c.group(1)));
        // the app sends no token with a click
        server.open("POST", "/mimir/v1/notification/(\\d+)/clicked", c -> r.click(Integer.parseInt(c.group(1))));
    }

    /**
     * Tells uid that triggerUid did activity ("ask", "answer", "comment", "reply" or null) on the
     * destination ("share", "reply", "question", "group_questions", "income") with that id.
     */
    public static NotificationResponse notify(String uid, String triggerUid, String activity, String message,
                                              String destination, String destinationId) {
        synchronized (current) {
            NotificationResponse n = new NotificationResponse();
            n.setId(current.nextId++);
            n.setRecieverUid(uid);
            n.setTriggerUid(triggerUid);
            n.setTitle(triggerUid == null ? "饭团" : AccountRoutes.user(triggerUid).getNickname());
            n.setAvatar(triggerUid == null ? new UserAvatar() : AccountRoutes.user(triggerUid).getAvatar());
            n.setActivity(activity);
            n.setMessage(message);
            n.setOrigin("");
            n.setDestination(destination);
            n.setDestinationId(destinationId);
            n.setClicked(false);
            n.setCreatedAt(GroupRoutes.date(System.currentTimeMillis()));
            current.all.add(n);
            return n;
        }
    }

    /** The notification as the server holds it, or null. */
    public static NotificationResponse get(int id) {
        synchronized (current) {
            for (NotificationResponse n : current.all) {
                if (n.getId() == id) {
                    return n;
                }
            }
            return null;
        }
    }

    /** How many of uid's notifications are unread. */
    public static int unread(String uid) {
        synchronized (current) {
            return current.of(uid, true).size();
        }
    }

    private static MockResponse notYours() {
        return StubServer.error(403, "permission_denied", "不能查看其他用户");
    }

    private synchronized List<NotificationResponse> of(String uid, boolean unreadOnly) {
        List<NotificationResponse> list = new ArrayList<>();
        for (NotificationResponse n : all) {
            if (uid.equals(n.getRecieverUid()) && (!unreadOnly || !read.contains(n.getId()))) {
                list.add(0, n);
            }
        }
        return list;
    }

    /** Newest first; after the notification notification_id when given. */
    private synchronized MockResponse list(String caller, String uid, StubServer.Call c) {
        if (!uid.equals(caller)) {
            return notYours();
        }
        int limit = c.query("limit") == null ? 20 : Integer.parseInt(c.query("limit"));
        String after = c.query("notification_id");
        List<NotificationResponse> page = new ArrayList<>();
        boolean open = after == null;
        for (NotificationResponse n : of(uid, Boolean.parseBoolean(c.query("unread")))) {
            if (open && page.size() < limit) {
                page.add(n);
            }
            open = open || String.valueOf(n.getId()).equals(after);
        }
        return StubServer.json(page);
    }

    private synchronized MockResponse unreadCount(String caller, String uid) {
        if (!uid.equals(caller)) {
            return notYours();
        }
        List<NotificationResponse> unread = of(uid, true);
        UnreadNotificationCount count = new UnreadNotificationCount();
        count.setCount(unread.size());
        count.setAvatar(unread.isEmpty() ? new UserAvatar() : unread.get(0).getAvatar());
        return StubServer.json(count);
    }

    private synchronized MockResponse readAll(String caller, String uid) {
        if (!uid.equals(caller)) {
            return notYours();
        }
        for (NotificationResponse n : of(uid, true)) {
            read.add(n.getId());
        }
        return StubServer.json(GroupRoutes.ok(true));
    }

    private synchronized MockResponse click(int id) {
        NotificationResponse n = get(id);
        if (n == null) {
            return StubServer.error(404, "notification_not_found", "通知不存在");
        }
        n.setClicked(true);
        return StubServer.json(n);
    }
}
