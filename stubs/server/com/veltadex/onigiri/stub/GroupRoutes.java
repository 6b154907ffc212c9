package com.veltadex.onigiri.stub;

import com.veltadex.onigiri.api.model.mimir.ApplicationRequest;
import com.veltadex.onigiri.api.model.mimir.ApplicationResponse;
import com.veltadex.onigiri.api.model.mimir.CategoryResponse;
import com.veltadex.onigiri.api.model.mimir.FreeReadRequest;
import com.veltadex.onigiri.api.model.mimir.GroupCheckRequest;
import com.veltadex.onigiri.api.model.mimir.GroupCheckResponse;
import com.veltadex.onigiri.api.model.mimir.GroupRequest;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.api.model.mimir.GroupStatistics;
import com.veltadex.onigiri.api.model.mimir.InviteApplicationResponse;
import com.veltadex.onigiri.api.model.mimir.InviteCodeResponse;
import com.veltadex.onigiri.api.model.mimir.MemberResponse;
import com.veltadex.onigiri.api.model.mimir.MemberUserResponse;
import com.veltadex.onigiri.api.model.mimir.MemberWithReplyCountResponse;
import com.veltadex.onigiri.api.model.mimir.PrisonerRequest;
import com.veltadex.onigiri.api.model.mimir.RankResponse;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;
import com.veltadex.onigiri.api.model.mimir.SubscribeRequest;
import com.veltadex.onigiri.api.model.mimir.SubscribeResponse;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.api.model.mimir.UserStatistics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

/**
 * STAND-IN routes of the groups (mimir GroupApi, CategoryApi, InvitationApi) for StubServer:
 * groups, their members (the leader is one), subscriptions paid from the user's coins, leader
 * applications, invite codes and guests, in memory. Groups are made by the backend after an
 * application is approved, so tests create them with createGroup(). install() starts with two
 * categories and no group.
 */
public class GroupRoutes {

    private static final long DAY = 24L * 3600 * 1000;
    private static GroupRoutes current;

    private final Map<Long, GroupResponse> groups = new LinkedHashMap<>();
    private final Map<Long, Map<String, MemberUserResponse>> members = new LinkedHashMap<>();
    private final List<ApplicationResponse> applications = new ArrayList<>();
    private final Map<String, InviteCodeResponse> inviteCodes = new LinkedHashMap<>();
    private final List<CategoryResponse> categories = new ArrayList<>();
    private long nextGroupId = 1;
    private int nextId = 1;

    public static synchronized void install(StubServer server) {
        final GroupRoutes r = new GroupRoutes();
        current = r;
        r.categories.add(category(1, "读书"));
        r.categories.add(category(2, "职场"));
        String g = "/mimir/v1/group/(\\d+)";
        server.authorized("GET", g, c -> r.group(id(c), c.uid));
        server.authorized("PUT", g, c -> r.update(id(c), c.uid, c.body(GroupRequest.class)));
        server.authorized("GET", g + "/member", c -> r.memberOf(id(c), c.uid));
        server.authorized("GET", g + "/members", c -> r.members(id(c), c));
        server.authorized("PUT", g + "/member/([^/]+)/prisoner", c -> r.prisoner(id(c), c.uid, c.group(2), c.body(PrisonerRequest.class)));
        server.authorized("GET", g + "/check", c -> r.check(id(c)));
        server.authorized("POST", g + "/check", c -> r.postCheck(id(c), c.uid, c.body(GroupCheckRequest.class)));
        server.authorized("POST", g + "/free_read_count", c -> r.freeRead(id(c), c.uid, c.body(FreeReadRequest.class)));
        server.authorized("POST", g + "/subscribe", c -> r.subscribe(id(c), c.uid, c.body(SubscribeRequest.class)));
        server.authorized("GET", g + "/rank", c -> r.rank(id(c), c));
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

    /** The member of the group, or null. */
    public static MemberUserResponse member(long groupId, String uid) {
        synchronized (current) {
            return current.members(groupId).get(uid);
        }
    }

    /** Whether uid is an effective member (or the leader) of the group. */
    static boolean isMember(long groupId, String uid) {
        synchronized (current) {
            return current.effective(groupId, uid);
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
        group.setCreatedAt(date(System.currentTimeMillis()));
        group.setGuests(new ArrayList<MemberUserResponse>());
        GroupStatistics statistics = new GroupStatistics();
        statistics.setUnansweredQuestionCount(0);
        statistics.setShareCount(0);
        group.setStatistics(statistics);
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
        if (request.getName() != null) {
            group.setName(request.getName());
        }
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

    private synchronized MockResponse memberOf(long id, String uid) {
        MemberUserResponse member = members(id).get(uid);
        if (member == null) {
            return StubServer.error(404, "member_not_found", "不是饭团成员");
        }
        MemberWithReplyCountResponse response = copy(member, MemberWithReplyCountResponse.class);
        response.setReplyCount(0);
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

    private synchronized MockResponse check(long id) {
        GroupResponse group = groups.get(id);
        return group == null ? noGroup() : StubServer.json(copy(group, GroupCheckResponse.class));
    }

    private synchronized MockResponse postCheck(long id, String uid, GroupCheckRequest request) {
        GroupResponse group = groups.get(id);
        if (group == null) {
            return noGroup();
        }
        if (!leads(id, uid)) {
            return notLeader();
        }
        GroupResponse changed = copy(group, GroupResponse.class);
        if (request.getName() != null) {
            changed.setName(request.getName());
        }
        if (request.getImage() != null) {
            changed.setImage(request.getImage());
        }
        if (request.getSummary() != null) {
            changed.setSummary(request.getSummary());
        }
        if (request.getWelcome() != null) {
            changed.setWelcome(request.getWelcome());
        }
        if (request.getLeaderSummary() != null) {
            changed.setLeaderSummary(request.getLeaderSummary());
        }
        groups.put(id, changed);
        return StubServer.json(ok(true));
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

    private synchronized MockResponse subscribe(long id, String uid, SubscribeRequest request) {
        GroupResponse group = groups.get(id);
        if (group == null) {
            return noGroup();
        }
        int price = request.getPrice() == null ? 0 : request.getPrice();
        UserStatistics wallet = AccountRoutes.user(uid).getStatistics();
        int coin = wallet.getCoin() == null ? 0 : wallet.getCoin();
        if (price > coin) {
            return StubServer.error(400, "poor_wallet", "余额不足");
        }
        wallet.setCoin(coin - price);
        int days = request.getDays() == null || request.getDays() <= 0 ? 30 : request.getDays();
        MemberUserResponse old = members(id).get(uid);
        long from = System.currentTimeMillis();
        if (old != null && old.getIsEffective()) {
            from = Math.max(from, parse(old.getEndAt()));
        }
        MemberUserResponse member = join(id, uid, old == null ? "member" : old.getRole(), from + days * DAY);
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

    private synchronized MockResponse rank(long id, StubServer.Call c) {
        List<RankResponse> rank = new ArrayList<>();
        for (MemberUserResponse member : members(id).values()) {
            RankResponse entry = new RankResponse();
            entry.setUser(member.getUser());
            entry.setContributionSum(0);
            rank.add(entry);
        }
        return page(rank, c, 20);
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
        for (GroupResponse group : groups.values()) {
            if (uid == null || effective(group.getId(), uid)) {
                list.add(view(group, c.uid));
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
