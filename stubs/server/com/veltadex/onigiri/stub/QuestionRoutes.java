package com.veltadex.onigiri.stub;

import com.veltadex.onigiri.api.model.mimir.QuestionResponse;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

/**
 * STAND-IN routes of a group's questions beyond asking and listing (those are in ShareRoutes): one
 * question, up-votes by user, a leader ignoring (deleting) one with a reason, and marking a group's
 * questions read. An answer is a topic posted with the question's id (ShareRoutes), which takes the
 * question off the unanswered list. install() starts from empty state.
 */
public class QuestionRoutes {

    private static QuestionRoutes current;

    private final Map<Integer, Set<String>> ups = new LinkedHashMap<>();
    private final Map<Integer, String> ignored = new LinkedHashMap<>();
    private final Set<String> read = new HashSet<>();

    public static synchronized void install(StubServer server) {
        final QuestionRoutes r = new QuestionRoutes();
        current = r;
        String q = "/mimir/v1/question/(\\d+)";
        server.authorized("GET", q, c -> r.get(qid(c), c.uid));
        server.authorized("POST", q + "/up", c -> r.up(qid(c), c.uid, true));
        server.authorized("DELETE", q + "/up", c -> r.up(qid(c), c.uid, false));
        server.authorized("DELETE", q, c -> r.ignore(qid(c), c.uid, c.query("reason")));
        server.authorized("POST", "/mimir/v1/user/([^/]+)/group/(\\d+)/read_questions",
                c -> r.markRead(c.uid, c.group(1), Long.parseLong(c.group(2))));
    }

    /** The question as uid sees it: its uploads as URLs, its up count and whether uid upped it. */
    static QuestionResponse view(QuestionResponse question, String uid) {
        synchronized (current) {
            Set<String> by = current.ups.get(question.getId());
            QuestionResponse view = UploadRoutes.served(question, QuestionResponse.class);
            view.setUpCount(by == null ? 0 : by.size());
            view.setHadUp(by != null && by.contains(uid));
            return view;
        }
    }

    /** The reason a question was ignored with, or null. */
    public static String ignoredReason(int questionId) {
        synchronized (current) {
            return current.ignored.get(questionId);
        }
    }

    /** Whether uid marked the group's questions read. */
    public static boolean isRead(String uid, long groupId) {
        synchronized (current) {
            return current.read.contains(uid + "/" + groupId);
        }
    }

    private static int qid(StubServer.Call c) {
        return Integer.parseInt(c.group(1));
    }

    private static MockResponse notFound() {
        return StubServer.error(404, "question_not_found", "问题不存在");
    }

    private MockResponse get(int id, String uid) {
        QuestionResponse question = ShareRoutes.question(id);
        return question == null ? notFound() : StubServer.json(view(question, uid));
    }

    private MockResponse up(int id, String uid, boolean up) {
        QuestionResponse question = ShareRoutes.question(id);
        if (question == null) {
            return notFound();
        }
        if (!GroupRoutes.isMember(question.getGroupId(), uid)) {
            return StubServer.error(403, "permission_denied", "不是饭团成员");
        }
        synchronized (this) {
            Set<String> by = ups.get(id);
            if (by == null) {
                by = new HashSet<>();
                ups.put(id, by);
            }
            if (up) {
                by.add(uid);
            } else {
                by.remove(uid);
            }
        }
        return StubServer.json(view(question, uid));
    }

    /** Only the group's leader ignores a question; it leaves the list. */
    private MockResponse ignore(int id, String uid, String reason) {
        QuestionResponse question = ShareRoutes.question(id);
        if (question == null) {
            return notFound();
        }
        if (GroupRoutes.member(question.getGroupId(), uid) == null
                || !"leader".equals(GroupRoutes.member(question.getGroupId(), uid).getRole())) {
            return StubServer.error(403, "permission_denied", "只有团长可以操作");
        }
        ShareRoutes.removeQuestion(id);
        synchronized (this) {
            ignored.put(id, reason == null ? "" : reason);
        }
        return StubServer.json(GroupRoutes.ok(true));
    }

    private synchronized MockResponse markRead(String caller, String uid, long groupId) {
        if (!uid.equals(caller)) {
            return StubServer.error(403, "permission_denied", "不能修改其他用户");
        }
        read.add(uid + "/" + groupId);
        return StubServer.json(GroupRoutes.ok(true));
    }
}
