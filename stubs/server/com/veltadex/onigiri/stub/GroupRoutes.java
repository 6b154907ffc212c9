/*
 * install() makes the one instance that the static helpers reach through current, and most routes
 * call synchronized methods of it, so the maps and counters here change under that instance's
 * lock. The static helpers take the same lock and throw a NullPointerException if install() has
 * not run. The per-group member, held-edit and free-read lists are made on first lookup, so asking
 * about an unknown group leaves an empty entry behind. The list routes share page(), and the
 * prices in subscribe() and charges() both come from charge(), which divides the days by 30, or by
 * 360 for subscribe type 1.
 */
package com.veltadex.onigiri.stub;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.veltadex.onigiri.api.model.mimir.ApplicationRequest;
import com.veltadex.onigiri.api.model.mimir.ApplicationResponse;
import com.veltadex.onigiri.api.model.mimir.CategoryResponse;
import com.veltadex.onigiri.api.model.mimir.FreeReadRequest;
import com.veltadex.onigiri.api.model.mimir.GroupChargeResponse;
import com.veltadex.onigiri.api.model.mimir.GroupCheckRequest;
import com.veltadex.onigiri.api.model.mimir.GroupCheckResponse;
import com.veltadex.onigiri.api.model.mimir.GroupRequest;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.api.model.mimir.GroupStatistics;
import com.veltadex.onigiri.api.model.mimir.InviteApplicationResponse;
import com.veltadex.onigiri.api.model.mimir.InviteCodeResponse;
import com.veltadex.onigiri.api.model.mimir.MemberResponse;
import com.veltadex.onigiri.api.model.mimir.MemberStatisticsResponse;
import com.veltadex.onigiri.api.model.mimir.MemberUserResponse;
import com.veltadex.onigiri.api.model.mimir.MemberWithReplyCountResponse;
import com.veltadex.onigiri.api.model.mimir.PrisonerRequest;
import com.veltadex.onigiri.api.model.mimir.RankResponse;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;
import com.veltadex.onigiri.api.model.mimir.SubscribeRequest;
import com.veltadex.onigiri.api.model.mimir.SubscribeResponse;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.api.model.mimir.UserStatistics;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * STAND-IN routes of the groups (mimir GroupApi, CategoryApi, InvitationApi) for StubServer:
 * groups, their members (the leader is one), subscriptions paid from the user's coins at the
 * group's monthly tiers, leader applications, invite codes (which make guests), visitors' free
 * reads, in memory. Groups are made by the backend after an application is approved, so tests
 * create them with createGroup() (or review() an application). A leader's name/cover and
 * introduction edits wait for the backend's review (approveEdits()), but a white-listed group's
 * apply at once. Each group's QR code is served as a PNG of its web link; its counts come from
 * the other areas' state. install() starts with two categories and no group.
 */
public class GroupRoutes {

    private static final long DAY = 24L * 3600 * 1000;
    /** How many guests a group may have. */
    private static final int GUEST_SLOTS = 3;
    /** Where the groups' web pages are. */
    private static final String WEB_ROOT = "http://app.example/";
    private static GroupRoutes current;

    private final Map<Long, GroupResponse> groups = new LinkedHashMap<>();
    private final Map<Long, Map<String, MemberUserResponse>> members = new LinkedHashMap<>();
    private final List<ApplicationResponse> applications = new ArrayList<>();
    private final Map<String, InviteCodeResponse> inviteCodes = new LinkedHashMap<>();
    private final List<CategoryResponse> categories = new ArrayList<>();
    /** group -> the leader's edits held for review, oldest first. */
    private final Map<Long, List<GroupCheckRequest>> heldEdits = new LinkedHashMap<>();
    /** group -> visitor -> the topics they read on their free reads. */
    private final Map<Long, Map<String, Set<Integer>>> freeReads = new LinkedHashMap<>();
    private long nextGroupId = 1;
    private int nextId = 1;
    private StubServer server;

    public static synchronized void install(StubServer server) {
        final GroupRoutes r = new GroupRoutes();
        r.server = server;
        current = r;
        r.categories.add(category(1, "读书"));
        r.categories.add(category(2, "职场"));
        String g = "/mimir/v1/group/(\\d+)";
        server.authorized("GET", g, c -> r.group(id(c), c.uid));
        server.authorized("PUT", g, c -> r.update(id(c), c.uid, c.body(GroupRequest.class)));
        // reply counts are taken before this area's lock: ShareRoutes calls in here holding its own
        server.authorized("GET", g + "/member", c -> r.memberOf(id(c), c.uid, ShareRoutes.replyCount(id(c), c.uid)));
        server.authorized("GET", g + "/members", c -> r.members(id(c), c));
        server.authorized("PUT", g + "/member/([^/]+)/prisoner", c -> r.prisoner(id(c), c.uid, c.group(2), c.body(PrisonerRequest.class)));
        server.authorized("GET", g + "/check", c -> r.check(id(c)));
        server.authorized("POST", g + "/check", c -> r.postCheck(id(c), c.uid, c.body(GroupCheckRequest.class)));
        server.authorized("POST", g + "/free_read_count", c -> r.freeRead(id(c), c.uid, c.body(FreeReadRequest.class)));
        server.authorized("POST", g + "/subscribe", c -> r.subscribe(id(c), c.uid, c.body(SubscribeRequest.class), c.query("invite_code")));
        server.authorized("GET", g + "/charge", c -> r.charges(id(c)));
        server.authorized("GET", g + "/rank", c -> r.rank(id(c), c));
        server.authorized("GET", g + "/member/([^/]+)/statistics",
                c -> r.memberStatistics(id(c), c.group(2), ShareRoutes.replyCount(id(c), c.group(2))));
        server.open("GET", "/qrcode/group/(\\d+)\\.png", c -> r.qrCode(id(c)));
        server.authorized("POST", g + "/invitations", c -> r.invite(id(c), c.uid));
        server.authorized("GET", "/mimir/v1/invite_code/([^/]+)/verify", c -> r.verifyCode(c.group(1)));
        server.authorized("DELETE", "/mimir/v1/guest/(\\d+)", c -> r.deleteGuest(Integer.parseInt(c.group(1)), c.uid));
        server.authorized("GET", "/mimir/v1/groups", c -> r.groupsOf(c.query("uid"), c));
        server.authorized("GET", "/mimir/v1/groups/mygroup", c -> r.myGroup(c.uid));
        server.authorized("GET", "/mimir/v1/group/name/verify", c -> r.verifyName(c.query("name")));
        server.authorized("GET", "/mimir/v1/categories", c -> StubServer.json(r.categories));
        server.authorized("GET", "/mimir/v1/category/(\\d+)/groups", c -> r.categoryGroups(Integer.parseInt(c.group(1)), c));
        server.authorized("POST", "/mimir/v1/applications", c -> r.apply(c.uid, c.body(ApplicationRequest.class)));
        server.authorized("GET", "/mimir/v1/applications", c -> r.applications(c.query("uid"), c));
    }

    /** A group the backend made for its leader, in category 1. */
    public static GroupResponse createGroup(String leaderUid, String name, int price) {
        synchronized (current) {
            return current.create(leaderUid, name, price);
        }
    }

    /** Makes uid a guest of the group: a member the leader invited, who posts like the leader. */
    public static MemberUserResponse addGuest(long groupId, String uid) {
        synchronized (current) {
            MemberUserResponse guest = current.join(groupId, uid, "guest", System.currentTimeMillis() + 3650 * DAY);
            current.groups.get(groupId).getGuests().add(guest);
            return guest;
        }
    }

    /**
     * The backend's review of uid's latest application: approved, the group is made from it (and
     * returned); refused, it stays refused (null).
     */
    public static GroupResponse review(String uid, boolean approve) {
        synchronized (current) {
            for (ApplicationResponse application : current.applications) {
                if (uid.equals(application.getUidLeader())) {
                    application.setStatus(approve ? "passed" : "refused");
                    if (!approve) {
                        return null;
                    }
                    GroupResponse group = current.create(uid, application.getName(), application.getPrice());
                    group.setImage(application.getImage());
                    group.setImageUrl(UploadRoutes.url(application.getImage()));
                    group.setSummary(application.getSummary());
                    group.setWelcome(application.getWelcome());
                    group.setLeaderSummary(application.getLeaderSummary());
                    return group;
                }
            }
            return null;
        }
    }

    /** The backend's review of the group's held edits: approved, they apply. */
    public static void approveEdits(long groupId) {
        synchronized (current) {
            for (GroupCheckRequest edit : current.held(groupId)) {
                apply(current.groups.get(groupId), edit);
            }
            current.held(groupId).clear();
        }
    }

    /**
     * uid opens a topic of the group: a visitor spends one of the group's free reads on it (once a
     * topic). Whether uid may read it: a member, or a visitor who read it free.
     */
    static boolean readFree(long groupId, String uid, int topicId) {
        synchronized (current) {
            GroupResponse group = current.groups.get(groupId);
            if (group == null || current.effective(groupId, uid)) {
                return group != null;
            }
            Set<Integer> read = current.freeReadsOf(groupId, uid);
            if (!read.contains(topicId) && read.size() < group.getFreeReadCount()) {
                read.add(topicId);
            }
            return read.contains(topicId);
        }
    }

    /** uid's applications to lead a group, the latest first. */
    public static List<ApplicationResponse> applications(String uid) {
        synchronized (current) {
            List<ApplicationResponse> list = new ArrayList<>();
            for (ApplicationResponse application : current.applications) {
                if (uid.equals(application.getUidLeader())) {
                    list.add(application);
                }
            }
            return list;
        }
    }

    /** Sets the group's topic count (ShareRoutes keeps it). */
    static void countShares(long groupId, int shares) {
        synchronized (current) {
            GroupResponse group = current.groups.get(groupId);
            if (group != null) {
                group.getStatistics().setShareCount(shares);
            }
        }
    }

    /** Sets the group's question and unanswered-question counts (ShareRoutes keeps them). */
    static void countQuestions(long groupId, int questions, int unanswered) {
        synchronized (current) {
            GroupResponse group = current.groups.get(groupId);
            if (group != null) {
                group.getStatistics().setQuestionCount(questions);
                group.getStatistics().setUnansweredQuestionCount(unanswered);
            }
        }
    }

    /** The member of the group, or null. */
    public static MemberUserResponse member(long groupId, String uid) {
        synchronized (current) {
            return current.members(groupId).get(uid);
        }
    }

    /** The uid of the group's leader, or null. */
    static String leader(long groupId) {
        synchronized (current) {
            GroupResponse group = current.groups.get(groupId);
            return group == null ? null : group.getUidLeader();
        }
    }

    /** The group as uid sees it, or null. */
    static GroupResponse groupView(long groupId, String uid) {
        synchronized (current) {
            GroupResponse group = current.groups.get(groupId);
            return group == null ? null : current.view(group, uid);
        }
    }

    /** Whether uid is an effective member (or the leader) of the group. */
    static boolean isMember(long groupId, String uid) {
        synchronized (current) {
            return current.effective(groupId, uid);
        }
    }

    /** The uids of the group's effective members, the leader among them. */
    static List<String> memberUids(long groupId) {
        synchronized (current) {
            List<String> uids = new ArrayList<>();
            for (String uid : current.members(groupId).keySet()) {
                if (current.effective(groupId, uid)) {
                    uids.add(uid);
                }
            }
            return uids;
        }
    }

    /** The groups uid is an effective member of. */
    static List<Long> groupsOf(String uid) {
        synchronized (current) {
            List<Long> ids = new ArrayList<>();
            for (long id : current.groups.keySet()) {
                if (current.effective(id, uid)) {
                    ids.add(id);
                }
            }
            return ids;
        }
    }

    /** One page of the list (page counted from 1), with the page count in X-Total-Page. */
    static MockResponse page(List<?> all, StubServer.Call c, int defaultLimit) {
        int limit = c.query("limit") == null ? defaultLimit : Math.max(1, Integer.parseInt(c.query("limit")));
        int page = c.query("page") == null ? 1 : Math.max(1, Integer.parseInt(c.query("page")));
        int from = Math.min(all.size(), (page - 1) * limit);
        int pages = (all.size() + limit - 1) / limit;
        return StubServer.json(new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit))))
                .setHeader("X-Total-Page", String.valueOf(pages));
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(new Date(millis));
    }

    static SimpleUser user(String uid) {
        return StubServer.GSON.fromJson(StubServer.GSON.toJsonTree(AccountRoutes.user(uid)), SimpleUser.class);
    }

    static Success ok(boolean ok) {
        Success success = new Success();
        success.setOk(ok);
        return success;
    }

    private static long id(StubServer.Call c) {
        return Long.parseLong(c.group(1));
    }

    private static CategoryResponse category(int id, String name) {
        CategoryResponse category = new CategoryResponse();
        category.setId(id);
        category.setName(name);
        return category;
    }

    private static <T> T copy(Object from, Class<T> type) {
        return StubServer.GSON.fromJson(StubServer.GSON.toJsonTree(from), type);
    }

    private GroupResponse create(String leaderUid, String name, int price) {
        GroupResponse group = new GroupResponse();
        group.setId(nextGroupId++);
        group.setName(name);
        group.setPrice(price);
        group.setPriceType("normal");
        group.setSubscribeType(0);
        group.setFreeReadCount(0);
        group.setUidLeader(leaderUid);
        group.setLeader(user(leaderUid));
        group.setCategory(categories.get(0));
        group.setImage("http://app.example/images/cover-1.jpg");
        group.setImageUrl(group.getImage());
        group.setQrcodeUrl(server.url() + "qrcode/group/" + group.getId() + ".png");
        group.setIsWhite(false);
        group.setCreatedAt(date(System.currentTimeMillis()));
        group.setGuests(new ArrayList<MemberUserResponse>());
        GroupStatistics statistics = new GroupStatistics();
        statistics.setUnansweredQuestionCount(0);
        statistics.setShareCount(0);
        statistics.setQuestionCount(0);
        statistics.setReplyCount(0);
        group.setStatistics(statistics);
        group.setPublishShareCount(0);
        groups.put(group.getId(), group);
        join(group.getId(), leaderUid, "leader", System.currentTimeMillis() + 3650 * DAY);
        return group;
    }

    private Map<String, MemberUserResponse> members(long groupId) {
        Map<String, MemberUserResponse> map = members.get(groupId);
        if (map == null) {
            map = new LinkedHashMap<>();
            members.put(groupId, map);
        }
        return map;
    }

    private MemberUserResponse join(long groupId, String uid, String role, long endAt) {
        MemberUserResponse member = members(groupId).get(uid);
        if (member == null) {
            member = new MemberUserResponse();
            member.setId(nextId++);
            member.setGroupId(groupId);
            member.setUid(uid);
            member.setUser(user(uid));
            member.setIsPrisoner(false);
            member.setCreatedAt(date(System.currentTimeMillis()));
            members(groupId).put(uid, member);
        }
        member.setRole(role);
        member.setEndAt(date(endAt));
        member.setIsEffective(true);
        return member;
    }

    private Set<Integer> freeReadsOf(long groupId, String uid) {
        Map<String, Set<Integer>> reads = freeReads.get(groupId);
        if (reads == null) {
            reads = new LinkedHashMap<>();
            freeReads.put(groupId, reads);
        }
        Set<Integer> read = reads.get(uid);
        if (read == null) {
            read = new HashSet<>();
            reads.put(uid, read);
        }
        return read;
    }

    private boolean effective(long groupId, String uid) {
        MemberUserResponse member = members(groupId).get(uid);
        return member != null && member.getIsEffective();
    }

    private boolean leads(long groupId, String uid) {
        GroupResponse group = groups.get(groupId);
        return group != null && group.getUidLeader().equals(uid);
    }

    /** The group as uid sees it. */
    private GroupResponse view(GroupResponse group, String uid) {
        GroupResponse view = copy(group, GroupResponse.class);
        MemberUserResponse member = members(group.getId()).get(uid);
        view.setCurrentUserIsEffect(member != null && member.getIsEffective());
        view.setCurMemberEndAt(member == null ? null : member.getEndAt());
        view.setCurMemberIsPrisoner(member != null && member.getIsPrisoner());
        view.getStatistics().setMemberCount(members(group.getId()).size());
        view.setFunsCount(members(group.getId()).size());
        view.setCurUserFreeReadLeft(Math.max(0, group.getFreeReadCount() - freeReadsOf(group.getId(), uid).size()));
        view.setCurUserIsUpGuest(leads(group.getId(), uid) || member != null && "guest".equals(member.getRole()));
        view.setCanInviteCount(Math.max(0, GUEST_SLOTS - group.getGuests().size()));
        // the income: all paid in the group (subscriptions, rewards), and the leader's part of it
        view.getStatistics().setIncome(OrderRoutes.paid(group.getId(), null, "in", null));
        view.getStatistics().setMoney(view.getStatistics().getIncome());
        view.getStatistics().setLeaderMoney(OrderRoutes.paid(group.getId(), group.getUidLeader(), "in", null));
        return view;
    }

    private static MockResponse noGroup() {
        return StubServer.error(404, "group_not_found", "饭团不存在");
    }

    private static MockResponse notLeader() {
        return StubServer.error(403, "permission_denied", "只有团长可以操作");
    }

    private synchronized MockResponse group(long id, String uid) {
        GroupResponse group = groups.get(id);
        return group == null ? noGroup() : StubServer.json(view(group, uid));
    }

    private synchronized MockResponse update(long id, String uid, GroupRequest request) {
        GroupResponse group = groups.get(id);
        if (group == null) {
            return noGroup();
        }
        if (!leads(id, uid)) {
            return notLeader();
        }
        // the name is not taken: it changes only through review (/check), and the price screen
        // resends the name it has cached
        if (request.getPrice() != null) {
            group.setPrice(request.getPrice());
        }
        if (request.getPriceType() != null) {
            group.setPriceType(request.getPriceType());
        }
        if (request.getLimitDays() != null) {
            group.setLimitDays(request.getLimitDays());
        }
        return StubServer.json(view(group, uid));
    }

    private synchronized MockResponse memberOf(long id, String uid, int replies) {
        if (!groups.containsKey(id)) {
            return noGroup();
        }
        MemberUserResponse member = members(id).get(uid);
        if (member == null) {
            // a visitor: not joined, nothing to count (the group home asks this of everyone)
            member = new MemberUserResponse();
            member.setGroupId(id);
            member.setUid(uid);
            member.setIsEffective(false);
            member.setIsPrisoner(false);
        }
        MemberWithReplyCountResponse response = copy(member, MemberWithReplyCountResponse.class);
        response.setReplyCount(replies);
        return StubServer.json(response);
    }

    private synchronized MockResponse members(long id, StubServer.Call c) {
        if (!groups.containsKey(id)) {
            return noGroup();
        }
        List<MemberUserResponse> list = new ArrayList<>();
        for (MemberUserResponse member : members(id).values()) {
            if (c.query("is_prisoner") == null || Boolean.parseBoolean(c.query("is_prisoner")) == member.getIsPrisoner()) {
                list.add(member);
            }
        }
        return page(list, c, 20);
    }

    private synchronized MockResponse prisoner(long id, String uid, String target, PrisonerRequest request) {
        if (!leads(id, uid)) {
            return notLeader();
        }
        MemberUserResponse member = members(id).get(target);
        if (member == null) {
            return StubServer.error(404, "member_not_found", "不是饭团成员");
        }
        member.setIsPrisoner(Boolean.TRUE.equals(request.getIsPrisoner()));
        member.setJailAt(member.getIsPrisoner() ? date(System.currentTimeMillis()) : null);
        return StubServer.json(copy(member, MemberResponse.class));
    }

    /** The group as the held edits would leave it, and which of them wait for review. */
    private synchronized MockResponse check(long id) {
        GroupResponse group = groups.get(id);
        if (group == null) {
            return noGroup();
        }
        GroupResponse edited = copy(group, GroupResponse.class);
        boolean info = false;
        boolean intro = false;
        for (GroupCheckRequest edit : held(id)) {
            apply(edited, edit);
            info |= edit.getName() != null || edit.getImage() != null;
            intro |= edit.getSummary() != null || edit.getWelcome() != null || edit.getLeaderSummary() != null;
        }
        GroupCheckResponse check = copy(edited, GroupCheckResponse.class);
        check.setIsInWhitelist(group.getIsWhite());
        check.setInfoIsChecking(info);
        check.setIntroIsChecking(intro);
        return StubServer.json(check);
    }

    /** A white-listed group's edits apply at once; others are held for review. */
    private synchronized MockResponse postCheck(long id, String uid, GroupCheckRequest request) {
        GroupResponse group = groups.get(id);
        if (group == null) {
            return noGroup();
        }
        if (!leads(id, uid)) {
            return notLeader();
        }
        if (group.getIsWhite()) {
            apply(group, request);
        } else {
            held(id).add(request);
        }
        return StubServer.json(ok(true));
    }

    private List<GroupCheckRequest> held(long id) {
        return heldEdits.computeIfAbsent(id, key -> new ArrayList<>());
    }

    private static void apply(GroupResponse group, GroupCheckRequest edit) {
        if (edit.getName() != null) {
            group.setName(edit.getName());
        }
        if (edit.getImage() != null) {
            group.setImage(edit.getImage());
            group.setImageUrl(UploadRoutes.url(edit.getImage()));
        }
        if (edit.getSummary() != null) {
            group.setSummary(edit.getSummary());
        }
        if (edit.getWelcome() != null) {
            group.setWelcome(edit.getWelcome());
        }
        if (edit.getLeaderSummary() != null) {
            group.setLeaderSummary(edit.getLeaderSummary());
        }
    }

    private synchronized MockResponse freeRead(long id, String uid, FreeReadRequest request) {
        GroupResponse group = groups.get(id);
        if (group == null) {
            return noGroup();
        }
        if (!leads(id, uid)) {
            return notLeader();
        }
        group.setFreeReadCount(request.getFreeReadCount());
        return StubServer.json(ok(true));
    }

    /** The price of days of the group: the price is per month, or per year for a yearly group. */
    private static int charge(GroupResponse group, int days) {
        int price = group.getPrice() == null ? 0 : group.getPrice();
        return Integer.valueOf(1).equals(group.getSubscribeType()) ? price * days / 360 : price * days / 30;
    }

    private synchronized MockResponse charges(long id) {
        GroupResponse group = groups.get(id);
        if (group == null) {
            return noGroup();
        }
        GroupChargeResponse charges = new GroupChargeResponse();
        charges.set_30(charge(group, 30));
        charges.set_90(charge(group, 90));
        charges.set_180(charge(group, 180));
        charges.set_360(charge(group, 360));
        return StubServer.json(charges);
    }

    /**
     * Joins for the days asked, charged from the user's coins at the group's tiers; a free group
     * (all_free, or limit_free for its limit days) and a valid invite code (a guest for its days,
     * using it up) cost nothing.
     */
    private synchronized MockResponse subscribe(long id, String uid, SubscribeRequest request, String inviteCode) {
        GroupResponse group = groups.get(id);
        if (group == null) {
            return noGroup();
        }
        int days = request.getDays() == null || request.getDays() <= 0 ? 30 : request.getDays();
        int price = charge(group, days);
        MemberUserResponse old = members(id).get(uid);
        String role = old == null ? "member" : old.getRole();
        if (inviteCode != null) {
            InviteCodeResponse code = inviteCodes.get(inviteCode);
            if (code == null || code.getGroupId() != id || code.getLeft() <= 0) {
                return StubServer.error(400, "invite_code_invalid", "邀请码无效");
            }
            code.setLeft(code.getLeft() - 1);
            code.setStatus(code.getLeft() == 0 ? "used" : code.getStatus());
            days = code.getDays();
            price = 0;
            // an invitation makes a guest
            role = "guest";
        } else if ("all_free".equals(group.getPriceType())) {
            days = 3650;
            price = 0;
        } else if ("limit_free".equals(group.getPriceType())) {
            days = group.getLimitDays() == null ? days : group.getLimitDays();
            price = 0;
        }
        UserStatistics wallet = AccountRoutes.user(uid).getStatistics();
        int coin = wallet.getCoin() == null ? 0 : wallet.getCoin();
        if (price > coin) {
            return StubServer.error(400, "poor_wallet", "余额不足");
        }
        wallet.setCoin(coin - price);
        OrderRoutes.pay(uid, group.getUidLeader(), price, "subscribe", id);
        long from = System.currentTimeMillis();
        if (old != null && old.getIsEffective()) {
            from = Math.max(from, parse(old.getEndAt()));
        }
        MemberUserResponse member = join(id, uid, role, from + days * DAY);
        if ("guest".equals(role) && !group.getGuests().contains(member)) {
            group.getGuests().add(member);
        }
        SubscribeResponse response = new SubscribeResponse();
        response.setId(nextId++);
        response.setGroupId(id);
        response.setDays(days);
        response.setCharge(price);
        response.setUidSubscriber(uid);
        response.setStatus("paid");
        response.setStartAt(date(from));
        response.setEndAt(member.getEndAt());
        response.setMember(copy(member, MemberResponse.class));
        return StubServer.json(response);
    }

    private static long parse(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** uid's card in the group: days, the rewards they gave, their replies, and a medal for the top three. */
    private synchronized MockResponse memberStatistics(long id, String uid, int replies) {
        MemberUserResponse member = members(id).get(uid);
        if (member == null) {
            return StubServer.error(404, "member_not_found", "不是饭团成员");
        }
        MemberStatisticsResponse statistics = new MemberStatisticsResponse();
        statistics.setGroupId(id);
        statistics.setNickname(member.getUser().getNickname());
        statistics.setTitle(member.getUser().getTitle());
        statistics.setAvatar(AccountRoutes.user(uid).getAvatar());
        statistics.setRole(member.getRole());
        List<RankResponse> rank = ranked(id);
        int place = 0;
        while (!uid.equals(rank.get(place).getUser().getUid())) {
            place++;
        }
        boolean medal = place < 3 && rank.get(place).getContributionSum() > 0;
        statistics.setRanking(medal ? Arrays.asList("gold", "silver", "bronze").get(place) : "none");
        statistics.setCreatedAt(member.getCreatedAt());
        long joined = parse(member.getCreatedAt());
        statistics.setBuyDays((int) ((parse(member.getEndAt()) - joined) / DAY));
        statistics.setLeftDays((int) ((parse(member.getEndAt()) - System.currentTimeMillis()) / DAY));
        statistics.setReplySum(replies);
        statistics.setShangSum(OrderRoutes.paid(id, uid, "out", "award"));
        return StubServer.json(statistics);
    }

    private synchronized MockResponse rank(long id, StubServer.Call c) {
        return page(ranked(id), c, 20);
    }

    /** The members by what they paid in the group (subscriptions, rewards), the most first. */
    private List<RankResponse> ranked(long id) {
        List<RankResponse> rank = new ArrayList<>();
        for (MemberUserResponse member : members(id).values()) {
            RankResponse entry = new RankResponse();
            entry.setUser(member.getUser());
            entry.setContributionSum(OrderRoutes.paid(id, member.getUid(), "out", null));
            rank.add(entry);
        }
        rank.sort((a, b) -> b.getContributionSum() - a.getContributionSum());
        return rank;
    }

    /** The group's QR code: a PNG of its web link. */
    private synchronized MockResponse qrCode(long id) throws Exception {
        if (!groups.containsKey(id)) {
            return noGroup();
        }
        BitMatrix matrix = new QRCodeWriter().encode(WEB_ROOT + "groups/" + id, BarcodeFormat.QR_CODE, 256, 256);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }

    private synchronized MockResponse invite(long id, String uid) {
        if (!effective(id, uid)) {
            return StubServer.error(403, "permission_denied", "不是饭团成员");
        }
        InviteCodeResponse code = new InviteCodeResponse();
        code.setToken(UUID.randomUUID().toString().substring(0, 8));
        code.setGroupId(id);
        code.setUidCreator(uid);
        code.setDays(7);
        code.setLeft(1);
        code.setExpired(false);
        code.setStatus("unused");
        code.setCreatedAt(date(System.currentTimeMillis()));
        inviteCodes.put(code.getToken(), code);
        InviteApplicationResponse response = new InviteApplicationResponse();
        response.setCode(code.getToken());
        return StubServer.json(response);
    }

    private synchronized MockResponse verifyCode(String code) {
        InviteCodeResponse response = inviteCodes.get(code);
        return response == null ? StubServer.error(404, "invite_code_not_found", "邀请码无效") : StubServer.json(response);
    }

    private synchronized MockResponse deleteGuest(int guestId, String uid) {
        for (GroupResponse group : groups.values()) {
            for (MemberUserResponse guest : group.getGuests()) {
                if (guest.getId() == guestId) {
                    if (!leads(group.getId(), uid)) {
                        return notLeader();
                    }
                    group.getGuests().remove(guest);
                    return StubServer.json(ok(true));
                }
            }
        }
        return StubServer.error(404, "guest_not_found", "嘉宾不存在");
    }

    private synchronized MockResponse groupsOf(String uid, StubServer.Call c) {
        List<GroupResponse> list = new ArrayList<>();
        int managed = 0;
        for (GroupResponse group : groups.values()) {
            if (uid == null || effective(group.getId(), uid)) {
                GroupResponse view = view(group, c.uid);
                // the groups the user leads or guests come first
                list.add(view.getCurUserIsUpGuest() ? managed++ : list.size(), view);
            }
        }
        return page(list, c, 20);
    }

    private synchronized MockResponse myGroup(String uid) {
        for (GroupResponse group : groups.values()) {
            if (group.getUidLeader().equals(uid)) {
                return StubServer.json(view(group, uid));
            }
        }
        return StubServer.json(Collections.emptyMap());
    }

    private synchronized MockResponse verifyName(String name) {
        for (GroupResponse group : groups.values()) {
            if (group.getName().equals(name)) {
                return StubServer.json(ok(false));
            }
        }
        return StubServer.json(ok(name != null && !name.trim().isEmpty()));
    }

    private synchronized MockResponse categoryGroups(int categoryId, StubServer.Call c) {
        List<GroupResponse> list = new ArrayList<>();
        for (GroupResponse group : groups.values()) {
            if (group.getCategory() != null && group.getCategory().getId() == categoryId) {
                list.add(view(group, c.uid));
            }
        }
        return page(list, c, 20);
    }

    private synchronized MockResponse apply(String uid, ApplicationRequest request) {
        if (request.getName() == null || request.getName().trim().isEmpty()) {
            return StubServer.error(400, "invalid_application", "饭团名称不能为空");
        }
        ApplicationResponse application = copy(request, ApplicationResponse.class);
        application.setId(nextId++);
        application.setUidLeader(uid);
        application.setStatus("pending");
        application.setCreatedAt(date(System.currentTimeMillis()));
        applications.add(0, application);
        return StubServer.json(application);
    }

    private synchronized MockResponse applications(String uid, StubServer.Call c) {
        List<ApplicationResponse> list = new ArrayList<>();
        for (ApplicationResponse application : applications) {
            if (uid == null || uid.equals(application.getUidLeader())) {
                list.add(application);
            }
        }
        return page(list, c, 20);
    }
}
