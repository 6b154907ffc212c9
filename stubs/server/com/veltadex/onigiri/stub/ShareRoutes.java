package com.veltadex.onigiri.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veltadex.onigiri.api.model.mimir.AwardResponse;
import com.veltadex.onigiri.api.model.mimir.FavoriteItem;
import com.veltadex.onigiri.api.model.mimir.GroupShareItem;
import com.veltadex.onigiri.api.model.mimir.GroupShareRepItem;
import com.veltadex.onigiri.api.model.mimir.PayRequest;
import com.veltadex.onigiri.api.model.mimir.PrivilegeGroup;
import com.veltadex.onigiri.api.model.mimir.QuestionRequest;
import com.veltadex.onigiri.api.model.mimir.QuestionResponse;
import com.veltadex.onigiri.api.model.mimir.ReplyRequest;
import com.veltadex.onigiri.api.model.mimir.ReplyResponse;
import com.veltadex.onigiri.api.model.mimir.ReplyWithParentResponse;
import com.veltadex.onigiri.api.model.mimir.ReportRequest;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.ShareItem;
import com.veltadex.onigiri.api.model.mimir.ShareRepItem;
import com.veltadex.onigiri.api.model.mimir.ShareRequest;
import com.veltadex.onigiri.api.model.mimir.ShareResponse;
import com.veltadex.onigiri.api.model.mimir.ShareResponseWithoutUser;
import com.veltadex.onigiri.api.model.mimir.ShareStatistics;
import com.veltadex.onigiri.api.model.mimir.ShareUserStatistics;
import com.veltadex.onigiri.api.model.mimir.TagResponse;
import com.veltadex.onigiri.api.model.mimir.UserStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * STAND-IN routes of the topics (mimir ShareApi, FavoritesApi, CommendApi, QuestionApi) for
 * StubServer: topics and replies of the groups in GroupRoutes, favorites, top and commended
 * topics, rewards paid from the user's coins, reports and questions, in memory. Only members post;
 * a topic with a word of REVIEW_WORDS waits for review, one with a future published_at is timed.
 * install() starts from empty state.
 */
public class ShareRoutes {

    /** Words that send a topic to review. */
    public static final String REVIEW_WORDS = "违禁";

    private static ShareRoutes current;

    private final Map<Integer, ShareCard> topics = new LinkedHashMap<>();
    private final Map<Integer, ReplyResponse> replies = new LinkedHashMap<>();
    private final Map<String, Map<Integer, FavoriteItem>> favorites = new LinkedHashMap<>();
    private final Map<Integer, QuestionResponse> questions = new LinkedHashMap<>();
    private final List<ReportRequest> reports = new ArrayList<>();
    private int nextId = 1;

    public static synchronized void install(StubServer server) {
        final ShareRoutes r = new ShareRoutes();
        current = r;
        String g = "/mimir/v1/group/(\\d+)";
        String s = "/mimir/v1/share/(\\d+)";
        server.authorized("POST", g + "/shares", c -> r.post(gid(c), c.uid, c.body(ShareRequest.class)));
        server.authorized("GET", g + "/shares", c -> r.list(gid(c), c, "shares"));
        server.authorized("GET", g + "/share_publishes", c -> r.list(gid(c), c, "publishes"));
        server.authorized("GET", g + "/share_reps", c -> r.list(gid(c), c, "reps"));
        server.authorized("GET", "/mimir/v1/share_rep/(\\d+)", c -> r.rep(sid(c), c.uid));
        server.authorized("GET", s, c -> r.get(sid(c), c.uid));
        server.authorized("PUT", s, c -> r.edit(sid(c), c.uid, c.body(ShareRequest.class)));
        server.authorized("DELETE", s, c -> r.delete(sid(c), c.uid));
        server.authorized("POST", s + "/replies", c -> r.reply(sid(c), c.uid, c.body(ReplyRequest.class)));
        server.authorized("GET", s + "/replies", c -> r.replies(sid(c), c));
        server.authorized("GET", "/mimir/v1/reply/(\\d+)", c -> r.getReply(sid(c)));
        server.authorized("POST", s + "/favorite", c -> r.favorite(sid(c), c.uid, true));
        server.authorized("DELETE", s + "/favorite", c -> r.favorite(sid(c), c.uid, false));
        server.authorized("GET", "/mimir/v1/user/([^/]+)/favorites", c -> r.favorites(c.group(1), c));
        server.authorized("POST", s + "/top", c -> r.top(sid(c), c.uid, true));
        server.authorized("DELETE", s + "/top", c -> r.top(sid(c), c.uid, false));
        server.authorized("POST", s + "/commend", c -> r.commend(sid(c), c.uid));
        server.authorized("GET", "/mimir/v1/commend/shares", c -> r.commended(c));
        server.authorized("POST", s + "/reports", c -> r.report(sid(c), c.body(ReportRequest.class)));
        server.authorized("POST", s + "/publish", c -> r.publish(sid(c), c.uid));
        server.authorized("POST", s + "/shang", c -> r.award(sid(c), c.uid, c.body(PayRequest.class)));
        server.authorized("GET", "/mimir/v1/user/([^/]+)/shares", c -> r.userShares(c.group(1), c));
        server.authorized("POST", g + "/questions", c -> r.ask(gid(c), c.uid, c.body(QuestionRequest.class)));
        server.authorized("GET", g + "/questions", c -> r.questions(gid(c), c));
        server.authorized("GET", g + "/answers", c -> r.answers(gid(c), c));
    }

    /** The topic as the server holds it, or null. */
    public static ShareCard topic(int id) {
        synchronized (current) {
            return current.topics.get(id);
        }
    }

    /** The question as the server holds it, or null. */
    static QuestionResponse question(int id) {
        synchronized (current) {
            return current.questions.get(id);
        }
    }

    static void removeQuestion(int id) {
        synchronized (current) {
            QuestionResponse question = current.questions.remove(id);
            if (question != null) {
                current.recount(question.getGroupId());
            }
        }
    }

    /** How many replies uid made in the group. */
    static int replyCount(long groupId, String uid) {
        synchronized (current) {
            int count = 0;
            for (ReplyResponse reply : current.replies.values()) {
                if (reply.getGroupId() == groupId && reply.getUidAuthor().equals(uid)) {
                    count++;
                }
            }
            return count;
        }
    }

    /** The reports made, oldest first. */
    public static List<ReportRequest> reports() {
        synchronized (current) {
            return new ArrayList<>(current.reports);
        }
    }

    private static long gid(StubServer.Call c) {
        return Long.parseLong(c.group(1));
    }

    private static int sid(StubServer.Call c) {
        return Integer.parseInt(c.group(1));
    }

    private static <T> T copy(Object from, Class<T> type) {
        return StubServer.GSON.fromJson(StubServer.GSON.toJsonTree(from), type);
    }

    private static String now() {
        return GroupRoutes.date(System.currentTimeMillis());
    }

    /** The topic as a list item, whose awards hold who gave them (nickname, ranking). */
    private static <T> T item(ShareCard view, Class<T> type) {
        JsonObject item = StubServer.GSON.toJsonTree(view).getAsJsonObject();
        JsonArray awards = new JsonArray();
        for (AwardResponse award : view.getAwards()) {
            JsonObject given = new JsonObject();
            given.addProperty("nickname", award.getAuthor().getNickname());
            given.addProperty("ranking", award.getAuthor().getRanking());
            awards.add(given);
        }
        item.add("awards", awards);
        return StubServer.GSON.fromJson(item, type);
    }

    private static MockResponse notFound() {
        return StubServer.error(404, "share_not_found", "话题不存在");
    }

    private static MockResponse notMember() {
        return StubServer.error(403, "permission_denied", "不是饭团成员");
    }

    private boolean leads(ShareCard topic, String uid) {
        return GroupRoutes.member(topic.getGroupId(), uid) != null
                && "leader".equals(GroupRoutes.member(topic.getGroupId(), uid).getRole());
    }

    private static boolean timed(ShareCard topic) {
        return topic.getPublishedAt() != null && topic.getPublishedAt().compareTo(now()) > 0;
    }

    private void apply(ShareCard topic, ShareRequest request) {
        topic.setText(request.getText());
        topic.setTitle(request.getTitle());
        topic.setContentType(request.getContentType());
        topic.setLinks(request.getLinks());
        topic.setIsCheck(request.getText() != null && request.getText().contains(REVIEW_WORDS));
        List<TagResponse> tags = new ArrayList<>();
        if (request.getTags() != null) {
            for (String name : request.getTags()) {
                TagResponse tag = new TagResponse();
                for (TagResponse known : TagRoutes.tags(topic.getGroupId())) {
                    if (known.getName().equals(name)) {
                        tag = known;
                    }
                }
                tag.setName(name);
                tags.add(tag);
            }
        }
        topic.setTags(tags);
    }

    private synchronized MockResponse post(long groupId, String uid, ShareRequest request) {
        if (!GroupRoutes.isMember(groupId, uid)) {
            return notMember();
        }
        ShareCard topic = new ShareCard();
        topic.setId(nextId++);
        topic.setGroupId(groupId);
        topic.setUidAuthor(uid);
        topic.setAuthor(GroupRoutes.user(uid));
        topic.setShareType(request.getShareType() == null ? "share" : request.getShareType());
        topic.setCreatedAt(now());
        // a topic not timed is published as it is made
        topic.setPublishedAt(request.getPublishedAt() == null ? topic.getCreatedAt() : request.getPublishedAt());
        topic.setIsTop(false);
        topic.setIsCommended(false);
        topic.setAwards(new ArrayList<AwardResponse>());
        topic.setStatistics(zeroStatistics());
        if (request.getQuestionId() != null && questions.containsKey(request.getQuestionId())) {
            // an answer: the question leaves the unanswered list
            questions.get(request.getQuestionId()).setAnswerId(topic.getId());
            topic.setQuestion(questions.get(request.getQuestionId()));
            NotificationRoutes.notify(topic.getQuestion().getUidAuthor(), uid, "answer", request.getText(),
                    "share", String.valueOf(topic.getId()));
            // unless answer_not_notify_all, every other member hears of the answer too
            for (String member : Boolean.TRUE.equals(request.getAnswerNotNotifyAll())
                    ? new ArrayList<String>() : GroupRoutes.memberUids(groupId)) {
                if (!member.equals(uid) && !member.equals(topic.getQuestion().getUidAuthor())) {
                    NotificationRoutes.notify(member, uid, "answer", request.getText(), "share",
                            String.valueOf(topic.getId()));
                }
            }
        }
        apply(topic, request);
        topics.put(topic.getId(), topic);
        recount(groupId);
        return StubServer.json(UploadRoutes.served(topic, ShareCard.class));
    }

    /**
     * Keeps the group's topic count and its tags' counts (published topics), and its question
     * counts, on the group and tag routes.
     */
    private void recount(long groupId) {
        int shares = 0;
        Map<String, Integer> byTag = new HashMap<>();
        for (ShareCard topic : topics.values()) {
            if (topic.getGroupId() == groupId && !topic.getIsCheck() && !timed(topic)) {
                shares++;
                for (TagResponse tag : topic.getTags()) {
                    byTag.merge(tag.getName(), 1, Integer::sum);
                }
            }
        }
        GroupRoutes.countShares(groupId, shares);
        TagRoutes.count(groupId, byTag);
        int asked = 0;
        int unanswered = 0;
        for (QuestionResponse question : questions.values()) {
            if (question.getGroupId() == groupId) {
                asked++;
                unanswered += question.getAnswerId() == null ? 1 : 0;
            }
        }
        GroupRoutes.countQuestions(groupId, asked, unanswered);
    }

    private static ShareStatistics zeroStatistics() {
        ShareStatistics statistics = new ShareStatistics();
        statistics.setReplyCount(0);
        statistics.setRewardTimes(0);
        statistics.setRewardCount(0);
        statistics.setRewardMemberCount(0);
        statistics.setUpCount(0);
        statistics.setDownCount(0);
        statistics.setViewCount(0);
        statistics.setViewTimes(0);
        statistics.setLeaderUnreadRepliesCnt(0);
        return statistics;
    }

    /** Newest first, top topics ahead: "shares" the published ones, "publishes" the timed, "reps" those in review. */
    private synchronized MockResponse list(long groupId, StubServer.Call c, String kind) {
        String tag = c.query("tag");
        String author = c.query("uid");
        Class<?> type = "reps".equals(kind) ? ShareRepItem.class : ShareItem.class;
        List<Object> top = new ArrayList<>();
        List<Object> rest = new ArrayList<>();
        for (ShareCard topic : topics.values()) {
            boolean wanted = "reps".equals(kind) ? topic.getIsCheck()
                    : !topic.getIsCheck() && timed(topic) == "publishes".equals(kind);
            if (topic.getGroupId() == groupId && wanted && (author == null || author.equals(topic.getUidAuthor()))
                    && (tag == null || tag.isEmpty() || hasTag(topic, tag))) {
                (topic.getIsTop() ? top : rest).add(0, item(view(topic, c.uid), type));
            }
        }
        top.addAll(rest);
        return GroupRoutes.page(top, c, 20);
    }

    private static boolean hasTag(ShareCard topic, String name) {
        for (TagResponse tag : topic.getTags()) {
            if (name.equals(tag.getName())) {
                return true;
            }
        }
        return false;
    }

    private synchronized MockResponse rep(int id, String uid) {
        ShareCard topic = topics.get(id);
        return topic == null ? notFound() : StubServer.json(copy(view(topic, uid), GroupShareRepItem.class));
    }

    private synchronized MockResponse get(int id, String uid) {
        ShareCard topic = topics.get(id);
        if (topic == null) {
            return notFound();
        }
        // a visitor reads on the group's free reads
        boolean canSee = GroupRoutes.readFree(topic.getGroupId(), uid, id);
        ShareCard view = view(topic, uid);
        view.setCanSeeDetail(canSee);
        return StubServer.json(view);
    }

    /** The topic as uid sees it: its group, uid's favorite and rewards, the latest rewards first. */
    private ShareCard view(ShareCard topic, String uid) {
        ShareCard view = UploadRoutes.served(topic, ShareCard.class);
        view.setCurrentUserFavorite(favoritesOf(uid).containsKey(topic.getId()));
        view.setGroup(copy(GroupRoutes.groupView(topic.getGroupId(), uid), PrivilegeGroup.class));
        if (view.getGroup().getEnableReply() == null) {
            view.getGroup().setEnableReply(true);
        }
        if (view.getGroup().getIsWhite() == null) {
            view.getGroup().setIsWhite(false);
            view.getGroup().setCommendTimeLeft(0);
        }
        List<AwardResponse> head = new ArrayList<>(topic.getAwards());
        java.util.Collections.reverse(head);
        view.setHeadAwards(head);
        ShareUserStatistics mine = new ShareUserStatistics();
        mine.setAwards(0);
        for (AwardResponse award : topic.getAwards()) {
            if (uid.equals(award.getUidAuthor())) {
                mine.setAwards(mine.getAwards() + award.getAward());
            }
        }
        view.setCurrentUserStatistics(mine);
        return view;
    }

    private synchronized MockResponse edit(int id, String uid, ShareRequest request) {
        ShareCard topic = topics.get(id);
        if (topic == null) {
            return notFound();
        }
        if (!uid.equals(topic.getUidAuthor())) {
            return StubServer.error(403, "permission_denied", "只能编辑自己的话题");
        }
        apply(topic, request);
        if (request.getPublishedAt() != null) {
            topic.setPublishedAt(request.getPublishedAt());
        }
        recount(topic.getGroupId());
        return StubServer.json(UploadRoutes.served(topic, ShareResponse.class));
    }

    private synchronized MockResponse delete(int id, String uid) {
        ShareCard topic = topics.get(id);
        ReplyResponse reply = replies.get(id);
        if (topic == null && reply == null) {
            return notFound();
        }
        ShareCard of = topic != null ? topic : topics.get(reply.getParentId());
        String author = topic != null ? topic.getUidAuthor() : reply.getUidAuthor();
        if (!uid.equals(author) && !leads(of, uid)) {
            return StubServer.error(403, "permission_denied", "不能删除");
        }
        if (topic != null) {
            topics.remove(id);
            recount(topic.getGroupId());
            return StubServer.json(copy(topic, ShareResponseWithoutUser.class));
        }
        replies.remove(id);
        of.getStatistics().setReplyCount(of.getStatistics().getReplyCount() - 1);
        return StubServer.json(copy(reply, ShareResponseWithoutUser.class));
    }

    private synchronized MockResponse reply(int id, String uid, ReplyRequest request) {
        ShareCard topic = topics.get(id);
        if (topic == null) {
            return notFound();
        }
        if (!GroupRoutes.isMember(topic.getGroupId(), uid)) {
            return notMember();
        }
        ReplyResponse reply = copy(request, ReplyResponse.class);
        reply.setId(nextId++);
        reply.setParentId(id);
        reply.setGroupId(topic.getGroupId());
        reply.setUidAuthor(uid);
        reply.setAuthor(GroupRoutes.user(uid));
        reply.setCreatedAt(now());
        reply.setAwards(new ArrayList<AwardResponse>());
        reply.setStatistics(zeroStatistics());
        reply.setIsPrisoner(false);
        reply.setIsTop(false);
        reply.setIsRecommended(false);
        reply.setIsCommended(false);
        reply.setInCommend(false);
        reply.setAuthorIsUpGuest(false);
        reply.setIsAwardedByLeader(false);
        reply.setIsQuoteAuthorGreat(false);
        reply.setIsFromLeader(uid.equals(GroupRoutes.leader(topic.getGroupId())));
        ReplyResponse quoted = request.getRelatedId() == null ? null : replies.get(request.getRelatedId());
        reply.setQuote(quoted == null ? null : quoted.getAuthor());
        replies.put(reply.getId(), reply);
        topic.getStatistics().setReplyCount(topic.getStatistics().getReplyCount() + 1);
        return StubServer.json(UploadRoutes.served(reply, ReplyResponse.class));
    }

    /** Oldest first; with reply_id, the limit of replies from it on ("down") or before it ("up"). */
    private synchronized MockResponse replies(int id, StubServer.Call c) {
        if (!topics.containsKey(id)) {
            return notFound();
        }
        List<ReplyResponse> list = new ArrayList<>();
        for (ReplyResponse reply : replies.values()) {
            if (reply.getParentId() == id
                    && (c.query("is_recommended") == null || Boolean.TRUE.equals(reply.getIsRecommended()))) {
                list.add(UploadRoutes.served(reply, ReplyResponse.class));
            }
        }
        if (c.query("reply_id") == null) {
            return GroupRoutes.page(list, c, 20);
        }
        int anchor = Integer.parseInt(c.query("reply_id"));
        int limit = c.query("limit") == null ? 20 : Integer.parseInt(c.query("limit"));
        List<ReplyResponse> page = new ArrayList<>();
        for (ReplyResponse reply : list) {
            if ("up".equals(c.query("move_type")) ? reply.getId() < anchor : reply.getId() >= anchor) {
                page.add(reply);
            }
        }
        boolean up = "up".equals(c.query("move_type"));
        int from = up ? Math.max(0, page.size() - limit) : 0;
        return StubServer.json(new ArrayList<>(page.subList(from, Math.min(page.size(), from + limit))));
    }

    private synchronized MockResponse getReply(int id) {
        ReplyResponse reply = replies.get(id);
        if (reply == null) {
            return notFound();
        }
        ReplyWithParentResponse response = UploadRoutes.served(reply, ReplyWithParentResponse.class);
        response.setReplyParentUid(topics.get(reply.getParentId()).getUidAuthor());
        return StubServer.json(response);
    }

    private Map<Integer, FavoriteItem> favoritesOf(String uid) {
        Map<Integer, FavoriteItem> map = favorites.get(uid);
        if (map == null) {
            map = new LinkedHashMap<>();
            favorites.put(uid, map);
        }
        return map;
    }

    private synchronized MockResponse favorite(int id, String uid, boolean add) {
        if (!topics.containsKey(id)) {
            return notFound();
        }
        if (add && !favoritesOf(uid).containsKey(id)) {
            FavoriteItem item = new FavoriteItem();
            item.setId(nextId++);
            item.setShareId(id);
            item.setCreatedAt(now());
            favoritesOf(uid).put(id, item);
        } else if (!add) {
            favoritesOf(uid).remove(id);
        }
        return StubServer.json(GroupRoutes.ok(true));
    }

    /** Newest first; after the favorite favorite_id when given. */
    private synchronized MockResponse favorites(String uid, StubServer.Call c) {
        List<FavoriteItem> list = new ArrayList<>(favoritesOf(uid).values());
        List<FavoriteItem> page = new ArrayList<>();
        String after = c.query("favorite_id");
        boolean open = after == null;
        int limit = c.query("limit") == null ? 20 : Integer.parseInt(c.query("limit"));
        for (int i = list.size() - 1; i >= 0 && page.size() < limit; i--) {
            FavoriteItem item = list.get(i);
            if (open) {
                FavoriteItem view = copy(item, FavoriteItem.class);
                ShareCard topic = topics.get(item.getShareId());
                view.setTopic(topic == null ? null : item(view(topic, uid), GroupShareItem.class));
                page.add(view);
            }
            open = open || String.valueOf(item.getId()).equals(after);
        }
        return StubServer.json(page);
    }

    private synchronized MockResponse top(int id, String uid, boolean top) {
        ShareCard topic = topics.get(id);
        if (topic == null) {
            return notFound();
        }
        if (!leads(topic, uid)) {
            return StubServer.error(403, "permission_denied", "只有团长可以操作");
        }
        topic.setIsTop(top);
        return StubServer.json(GroupRoutes.ok(true));
    }

    private synchronized MockResponse commend(int id, String uid) {
        ShareCard topic = topics.get(id);
        if (topic == null) {
            return notFound();
        }
        if (!leads(topic, uid)) {
            return StubServer.error(403, "permission_denied", "只有团长可以操作");
        }
        topic.setIsCommended(true);
        topic.setCommendedAt(now());
        return StubServer.json(GroupRoutes.ok(true));
    }

    private synchronized MockResponse commended(StubServer.Call c) {
        List<GroupShareItem> list = new ArrayList<>();
        for (ShareCard topic : topics.values()) {
            if (topic.getIsCommended()) {
                list.add(0, item(view(topic, c.uid), GroupShareItem.class));
            }
        }
        return GroupRoutes.page(list, c, 20);
    }

    private synchronized MockResponse report(int id, ReportRequest request) {
        if (!topics.containsKey(id) && !replies.containsKey(id)) {
            return notFound();
        }
        if (request.getReason() == null || request.getReason().trim().isEmpty()) {
            return StubServer.error(400, "invalid_reason", "请填写举报理由");
        }
        reports.add(request);
        return StubServer.json(GroupRoutes.ok(true));
    }

    private synchronized MockResponse publish(int id, String uid) {
        ShareCard topic = topics.get(id);
        if (topic == null) {
            return notFound();
        }
        if (!uid.equals(topic.getUidAuthor()) && !leads(topic, uid)) {
            return StubServer.error(403, "permission_denied", "不能发布");
        }
        topic.setPublishedAt(now());
        recount(topic.getGroupId());
        return StubServer.json(GroupRoutes.ok(true));
    }

    /** Rewards a topic or a reply with charge cents of the user's coins. */
    private synchronized MockResponse award(int id, String uid, PayRequest request) {
        ShareCard topic = topics.get(id);
        ReplyResponse reply = replies.get(id);
        if (topic == null && reply == null) {
            return notFound();
        }
        int charge = request.getCharge() == null ? 0 : request.getCharge();
        UserStatistics wallet = AccountRoutes.user(uid).getStatistics();
        int coin = wallet.getCoin() == null ? 0 : wallet.getCoin();
        if (charge <= 0 || charge > coin) {
            return StubServer.error(400, "poor_wallet", "余额不足");
        }
        wallet.setCoin(coin - charge);
        OrderRoutes.pay(uid, topic != null ? topic.getUidAuthor() : reply.getUidAuthor(), charge, "award",
                topic != null ? topic.getGroupId() : reply.getGroupId());
        AwardResponse award = new AwardResponse();
        award.setId(nextId++);
        award.setAward(charge);
        award.setUidAuthor(uid);
        award.setAuthor(GroupRoutes.user(uid));
        award.setRelatedId(id);
        award.setCreatedAt(now());
        if (topic != null) {
            topic.getAwards().add(award);
            topic.getStatistics().setRewardTimes(topic.getStatistics().getRewardTimes() + 1);
        } else {
            reply.getAwards().add(award);
        }
        return StubServer.json(award);
    }

    private synchronized MockResponse userShares(String uid, StubServer.Call c) {
        List<Long> groups = GroupRoutes.groupsOf(uid);
        List<GroupShareItem> list = new ArrayList<>();
        for (ShareCard topic : topics.values()) {
            if (groups.contains(topic.getGroupId()) && !topic.getIsCheck() && !timed(topic)) {
                list.add(0, item(view(topic, uid), GroupShareItem.class));
            }
        }
        return GroupRoutes.page(list, c, 20);
    }

    private synchronized MockResponse ask(long groupId, String uid, QuestionRequest request) {
        if (!GroupRoutes.isMember(groupId, uid)) {
            return notMember();
        }
        if (request.getTitle() == null || request.getTitle().trim().isEmpty()) {
            return StubServer.error(400, "invalid_question", "问题不能为空");
        }
        QuestionResponse question = copy(request, QuestionResponse.class);
        question.setId(nextId++);
        question.setGroupId(groupId);
        question.setUidAuthor(uid);
        question.setAuthor(AccountRoutes.user(uid));
        question.setCreatedAt(now());
        question.setIsCheck(request.getTitle().contains(REVIEW_WORDS));
        question.setUpCount(0);
        question.setHadUp(false);
        questions.put(question.getId(), question);
        recount(groupId);
        NotificationRoutes.notify(GroupRoutes.leader(groupId), uid, "ask", question.getTitle(),
                "group_questions", String.valueOf(groupId));
        return StubServer.json(UploadRoutes.served(question, QuestionResponse.class));
    }

    /** The unanswered ones, newest first: all of them for the leader, a member's own for a member. */
    private synchronized MockResponse questions(long groupId, StubServer.Call c) {
        boolean leader = GroupRoutes.member(groupId, c.uid) != null
                && "leader".equals(GroupRoutes.member(groupId, c.uid).getRole());
        List<QuestionResponse> list = new ArrayList<>();
        for (QuestionResponse question : questions.values()) {
            if (question.getGroupId() == groupId && question.getAnswerId() == null
                    && (leader || c.uid.equals(question.getUidAuthor()))) {
                list.add(0, QuestionRoutes.view(question, c.uid));
            }
        }
        if (c.query("question_id") == null) {
            return GroupRoutes.page(list, c, 20);
        }
        // anchored: the limit from the question on (also "down"), or the limit just before it ("up")
        int at = 0;
        while (at < list.size() && list.get(at).getId() != Integer.parseInt(c.query("question_id"))) {
            at++;
        }
        int limit = c.query("limit") == null ? 20 : Integer.parseInt(c.query("limit"));
        int from = "up".equals(c.query("move_type")) ? Math.max(0, at - limit) : Math.min(list.size(), at);
        int to = "up".equals(c.query("move_type")) ? at : Math.min(list.size(), from + limit);
        return StubServer.json(new ArrayList<>(list.subList(from, Math.max(from, to))));
    }

    /** The group's answers (topics posted to a question), newest first. */
    private synchronized MockResponse answers(long groupId, StubServer.Call c) {
        List<ShareItem> list = new ArrayList<>();
        for (ShareCard topic : topics.values()) {
            if (topic.getGroupId() == groupId && topic.getQuestion() != null && !topic.getIsCheck()) {
                list.add(0, item(view(topic, c.uid), ShareItem.class));
            }
        }
        return GroupRoutes.page(list, c, 20);
    }
}
