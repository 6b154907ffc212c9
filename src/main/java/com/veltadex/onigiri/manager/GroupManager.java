/*
 * Wraps the group, category, invitation, question and share APIs in Observables that subscribe on
 * the io scheduler, each request carrying the signed-in user's authorization. It keeps two
 * in-memory caches: groups by id, which later fetches update in place, and the top three uids of
 * each group's rank. Group settings and unanswered-question counts are loaded from shared
 * preferences on first use and written back only by the save methods. Questions being posted are
 * held in an insertion-ordered map under decreasing negative ids until the server accepts them.
 * Their progress is announced on the RxBus as a QuestionAddEvent and FlyingBackEvents.
 */
package com.veltadex.onigiri.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.CategoryApi;
import com.veltadex.onigiri.api.api.mimir.GroupApi;
import com.veltadex.onigiri.api.api.mimir.InvitationApi;
import com.veltadex.onigiri.api.api.mimir.QuestionApi;
import com.veltadex.onigiri.api.api.mimir.ShareApi;
import com.veltadex.onigiri.api.model.mimir.ApplicationRequest;
import com.veltadex.onigiri.api.model.mimir.ApplicationResponse;
import com.veltadex.onigiri.api.model.mimir.AwardResponse;
import com.veltadex.onigiri.api.model.mimir.CategoryResponse;
import com.veltadex.onigiri.api.model.mimir.FreeReadRequest;
import com.veltadex.onigiri.api.model.mimir.GroupCheckRequest;
import com.veltadex.onigiri.api.model.mimir.GroupCheckResponse;
import com.veltadex.onigiri.api.model.mimir.GroupRequest;
import com.veltadex.onigiri.api.model.mimir.GroupResponse;
import com.veltadex.onigiri.api.model.mimir.GroupResponseCanEmpty;
import com.veltadex.onigiri.api.model.mimir.GroupShareItem;
import com.veltadex.onigiri.api.model.mimir.GroupStatistics;
import com.veltadex.onigiri.api.model.mimir.InviteApplicationResponse;
import com.veltadex.onigiri.api.model.mimir.InviteCodeResponse;
import com.veltadex.onigiri.api.model.mimir.MemberResponse;
import com.veltadex.onigiri.api.model.mimir.MemberUserResponse;
import com.veltadex.onigiri.api.model.mimir.MemberWithReplyCountResponse;
import com.veltadex.onigiri.api.model.mimir.PayRequest;
import com.veltadex.onigiri.api.model.mimir.PrisonerRequest;
import com.veltadex.onigiri.api.model.mimir.QuestionRequest;
import com.veltadex.onigiri.api.model.mimir.QuestionResponse;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.RankResponse;
import com.veltadex.onigiri.api.model.mimir.ShareItem;
import com.veltadex.onigiri.api.model.mimir.SubscribeRequest;
import com.veltadex.onigiri.api.model.mimir.SubscribeResponse;
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.event.FlyingBackEvent;
import com.veltadex.onigiri.event.GroupEvent;
import com.veltadex.onigiri.event.QuestionAddEvent;
import com.veltadex.onigiri.model.GroupConfig;
import com.veltadex.onigiri.ui.group.GroupInfo;
import com.veltadex.onigiri.util.ApiConfig;
import com.veltadex.onigiri.util.DateTimeUtils;

import com.veltadex.onigiri.ui.group.ShareDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Response;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The groups of the app: fetches groups, members, ranks, categories and questions over the group
 * APIs, keeps the groups it has seen (GroupInfo by id), the top three of each group's rank, the
 * per-group settings and unanswered-question counts (both kept across restarts once saved), and
 * the questions still being posted (negative ids until the server has them). Requests run on the
 * io scheduler.
 */
public class GroupManager {

    /**
     * Pending and Refused come from the server's status text, Undefined stands for any other text,
     * and Default means the user has no application at all.
     */
    public enum ApplicationStatus {
        Pending, Refused, Undefined, Default
    }

    /** A purchase to repeat once the recharge tagged tag is paid. */
    public static class Snapshot {
        public long groupId;
        public int count;
        public int type;
        public String tag;
    }

    /**
     * One question being posted: the request to send, the uploads it waits on, the placeholder
     * shown in the meantime, and whether the last try failed.
     */
    private static class FlyingQuestion {
        long groupId;
        QuestionRequest request;
        /**
         * Upload Observables for the question's files, merged and awaited when the question is
         * sent.
         */
        List<Observable<QiniuUploader.UploadResult>> uploads;
        QuestionResponse question;
        boolean failed;
    }

    /**
     * Page size for paged requests that do not take one from the caller.
     */
    static final int PAGE_SIZE = 20;
    private static final String PREFS = "groups";
    /**
     * Keys under which the two saved maps are stored as JSON in the groups preferences.
     */
    private static final String KEY_CONFIGS = "group_configs";
    private static final String KEY_UNANSWERED = "unanswered_counts";

    /** The covers a new group can pick from, on the web site. */
    private static final List<String> COVERS = Arrays.asList("cover-1.jpg", "cover-2.jpg", "cover-3.jpg",
            "cover-4.jpg", "cover-5.jpg", "cover-6.jpg");

    private static GroupManager instance;

    private final Gson gson = new Gson();
    /**
     * Groups seen so far, by id; later fetches update the same GroupInfo object.
     */
    private final Map<Long, GroupInfo> groups = new ConcurrentHashMap<>();
    private final Map<Long, List<String>> topMembers = new ConcurrentHashMap<>();
    /**
     * Questions being posted, by fly id, in the order they were added; every access to this map
     * locks on it.
     */
    private final Map<Integer, FlyingQuestion> flying = new LinkedHashMap<>();
    /**
     * Loaded on first use by configs() and guarded by this object's lock, like unansweredCounts.
     */
    private Map<Long, GroupConfig> configs;
    private Map<Long, Integer> unansweredCounts;
    /**
     * Last fly id handed out; it goes down by one each time, so placeholder ids run -1, -2, -3 and
     * so on.
     */
    private int lastFlyId;
    /**
     * Set by any successful join and read and cleared from other threads, hence volatile.
     */
    private volatile boolean subscribed;

    /**
     * Creates the single instance on first call; the lock keeps two threads from each creating
     * one.
     */
    public static synchronized GroupManager getInstance() {
        if (instance == null) {
            instance = new GroupManager();
        }
        return instance;
    }

    /** Drops the singleton, so the next getInstance() starts from what was saved. */
    static synchronized void reset() {
        instance = null;
    }

    /**
     * Authorization of the signed-in account, read anew on every request.
     */
    private String auth() {
        return AccountManager.getInstance().getAuthorization();
    }

    /**
     * Looks up the API interface from the shared ApiNetManager on every call.
     */
    private static <T> T api(Class<T> type) {
        return ApiNetManager.getInstance().getApi(type);
    }

    /** The page of an item offset, for APIs that count pages from 1. */
    static int pageOf(int offset, int pageSize) {
        // pageOf(40, 20) is 3 and pageOf(39, 20) is 2; a page size of 0 or less counts as 1, so
        // the result is offset + 1.
        return offset / Math.max(pageSize, 1) + 1;
    }

    /** The group's web page; a member's link carries the member as the one who shared it. */
    public static String buildGroupShareUrl(Context context, long groupId, boolean member) {
        // For a member with a known uid the result is the base URL plus groups/42?uid= and that
        // uid; otherwise it is the plain group link.
        String url = ApiConfig.getBaseUrl() + "groups/" + groupId;
        String uid = AccountManager.getInstance().getUid();
        return member && uid != null ? url + "?uid=" + uid : url;
    }

    // ---- groups kept in memory

    public GroupInfo getCachedGroupItem(long groupId) {
        return groups.get(groupId);
    }

    /**
     * Keeps the group, and its unanswered-question count: a group that comes without a count gets
     * the one known from before.
     */
    public void cacheGroupItem(GroupInfo group) {
        // The group is stored before the count is examined, so a group without statistics is still
        // cached.
        long groupId = group.getGroupId();
        groups.put(groupId, group);
        GroupStatistics statistics = group.getStatistics();
        if (statistics == null) {
            return;
        }
        // Locks this object while touching the counts map, as the synchronized config and save
        // methods do.
        synchronized (this) {
            Map<Long, Integer> counts = unansweredCounts();
            // A reported count overwrites the known one, and a missing count is filled from it: a
            // group fetched without a count after 5 was stored shows 5.
            if (statistics.getUnansweredQuestionCount() != null) {
                counts.put(groupId, statistics.getUnansweredQuestionCount());
            } else if (counts.containsKey(groupId)) {
                statistics.setUnansweredQuestionCount(counts.get(groupId));
            }
        }
    }

    /** Fetches the group, updates the kept one (or keeps a new one) and emits it. */
    public Observable<GroupInfo> fetchGroupItem(final long groupId) {
        return api(GroupApi.class).getGroup(auth(), groupId)
                .map(new Func1<GroupResponse, GroupInfo>() {
                    @Override
                    public GroupInfo call(GroupResponse response) {
                        // Reuses the kept GroupInfo, so anyone already holding it sees the new
                        // data.
                        GroupInfo group = groups.get(groupId);
                        if (group == null) {
                            group = new GroupInfo();
                        }
                        group.setGroup(response);
                        cacheGroupItem(group);
                        return group;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /** The kept group first, if there is one, then the fetched one. */
    public Observable<GroupInfo> getGroupById(long groupId) {
        GroupInfo cached = groups.get(groupId);
        // With a cached group this emits twice: the cached object at once, then the fetched one.
        return cached == null ? fetchGroupItem(groupId) : Observable.just(cached).concatWith(fetchGroupItem(groupId));
    }

    public Observable<GroupInfo> getGroup(long groupId) {
        return fetchGroupItem(groupId);
    }

    public Observable<GroupResponse> getGroupResponse(long groupId) {
        return api(GroupApi.class).getGroup(auth(), groupId).subscribeOn(Schedulers.io());
    }

    public Observable<GroupCheckResponse> getGroupCheck(long groupId) {
        return api(GroupApi.class).getGroupCheck(auth(), groupId).subscribeOn(Schedulers.io());
    }

    public Observable<Success> checkGroup(long groupId, GroupCheckRequest request) {
        return api(GroupApi.class).postGroupCheck(auth(), request, groupId).subscribeOn(Schedulers.io());
    }

    /** Saves the group and posts its new data as a GroupEvent. */
    public Observable<GroupResponse> updateGroup(final long groupId, GroupRequest request) {
        return api(GroupApi.class).putGroup(auth(), request, groupId)
                .doOnNext(new Action1<GroupResponse>() {
                    @Override
                    public void call(GroupResponse response) {
                        // Runs on the io thread after a successful save; the GroupEvent is posted
                        // even when the group was never cached.
                        GroupInfo group = groups.get(groupId);
                        if (group != null) {
                            group.setGroup(response);
                        }
                        GroupEvent event = new GroupEvent();
                        event.groupId = groupId;
                        event.group = response;
                        RxBus.defaultBus.post(event);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public Observable<Success> setFreeReadCount(long groupId, int count) {
        FreeReadRequest request = new FreeReadRequest();
        request.setFreeReadCount(count);
        return api(GroupApi.class).postGroupFreeReadCount(auth(), groupId, request).subscribeOn(Schedulers.io());
    }

    public Observable<Success> verifyGroupName(String name) {
        return api(GroupApi.class).getGroupNameVerify(auth(), name).subscribeOn(Schedulers.io());
    }

    public Observable<ApplicationResponse> postApplication(ApplicationRequest request) {
        return api(GroupApi.class).postApplications(auth(), request).subscribeOn(Schedulers.io());
    }

    /** The status of the user's latest application to lead a group. */
    public Observable<ApplicationStatus> getApplicationStatus() {
        // Passes 1 and 1 as the two paging arguments and reads only the first application
        // returned.
        return api(GroupApi.class).getApplications(auth(), 1, 1, AccountManager.getInstance().getUid(), null)
                .map(new Func1<List<ApplicationResponse>, ApplicationStatus>() {
                    @Override
                    public ApplicationStatus call(List<ApplicationResponse> applications) {
                        if (applications.isEmpty()) {
                            return ApplicationStatus.Default;
                        }
                        String status = applications.get(0).getStatus();
                        for (ApplicationStatus value : ApplicationStatus.values()) {
                            // Names are compared ignoring case, so pending maps to Pending; a null
                            // status matches nothing and gives Undefined.
                            if (value.name().equalsIgnoreCase(status)) {
                                return value;
                            }
                        }
                        return ApplicationStatus.Undefined;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /** The group the user leads. */
    public Observable<GroupResponseCanEmpty> loadMyGroups() {
        return api(GroupApi.class).getGroupsMygroup(auth()).subscribeOn(Schedulers.io());
    }

    /** The user's groups from the item offset on. */
    public Observable<Response<List<GroupResponse>>> getGroups(int offset, int limit) {
        // The offset becomes a page number: offset 40 with limit 20 asks for page 3.
        return api(GroupApi.class).getGroupsWithResponse(auth(), limit, pageOf(offset, limit), null,
                AccountManager.getInstance().getUid()).subscribeOn(Schedulers.io());
    }

    /** The topics of the user's groups, page counted from 1. */
    public Observable<Response<List<GroupShareItem>>> getUserShares(int page, int pageSize) {
        return api(GroupApi.class).getUserSharesWithResponse(auth(), AccountManager.getInstance().getUid(),
                pageSize, page).subscribeOn(Schedulers.io());
    }

    /** The group's topics, page counted from 1; a null tag lists them all. */
    public Observable<Response<List<ShareItem>>> getGroupShares(long groupId, int page, int pageSize, String tag) {
        return api(ShareApi.class).getGroupSharesWithResponse(auth(), groupId, pageSize, page, tag)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Builds full links for the six covers anew on each call.
     */
    public List<String> getImageUrls() {
        List<String> urls = new ArrayList<>();
        for (String cover : COVERS) {
            urls.add(ApiConfig.getBaseUrl() + "images/" + cover);
        }
        return urls;
    }

    // ---- categories

    public Observable<List<CategoryResponse>> getCategories() {
        return api(CategoryApi.class).getCategories(auth()).subscribeOn(Schedulers.io());
    }

    public Observable<List<GroupResponse>> getCategoryGroups(int categoryId, int page) {
        return api(CategoryApi.class).getCategoryGroups(auth(), categoryId, PAGE_SIZE, page).subscribeOn(Schedulers.io());
    }

    // ---- joining

    /** Joins or renews; days and price as the purchase chose them. */
    public Observable<SubscribeResponse> subscribe(long groupId, int days, int price, String uidShare, boolean subscribed) {
        return subscribeGroup(groupId, days, price, uidShare, null, null, subscribed);
    }

    public Observable<SubscribeResponse> subscribeGroup(long groupId, int days, int price, String uidShare,
                                                       String inviteCode, Integer orderId, boolean subscribed) {
        SubscribeRequest request = new SubscribeRequest();
        request.setGroupId(groupId);
        request.setDays(days);
        request.setPrice(price);
        // subscribed true sends subscribe type 1, false sends 0.
        request.setSubscribeType(subscribed ? 1 : 0);
        request.setUidSubscriber(AccountManager.getInstance().getUid());
        return api(GroupApi.class).postGroupSubscribe(auth(), groupId, uidShare, inviteCode, orderId, request)
                .doOnNext(new Action1<SubscribeResponse>() {
                    @Override
                    public void call(SubscribeResponse response) {
                        // Only a successful response sets the flag; clearSubscribed resets it.
                        GroupManager.this.subscribed = true;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /** Whether a group was joined since clearSubscribed(). */
    public boolean isSubscribed() {
        return subscribed;
    }

    public void clearSubscribed() {
        subscribed = false;
    }

    public Observable<InviteCodeResponse> verifyInviteCode(String code) {
        return api(InvitationApi.class).getInviteCodeVerify(code, auth()).subscribeOn(Schedulers.io());
    }

    public Observable<InviteApplicationResponse> createInvitations(long groupId) {
        return api(InvitationApi.class).postGroupInvitations(auth(), groupId).subscribeOn(Schedulers.io());
    }

    public Observable<Success> deleteGuest(int guestId) {
        return api(InvitationApi.class).deleteGuest(auth(), guestId).subscribeOn(Schedulers.io());
    }

    // ---- members

    public Observable<MemberWithReplyCountResponse> getGroupMember(long groupId) {
        return api(GroupApi.class).getGroupMember(auth(), groupId).subscribeOn(Schedulers.io());
    }

    /** The muted members, page counted from 1. */
    public Observable<List<MemberUserResponse>> getMutedMembers(long groupId, int page) {
        // Uses the same member endpoint as getGroupMembersPage, passing true in the last argument
        // where that method passes null.
        return api(GroupApi.class).getGroupMembers(groupId, PAGE_SIZE, auth(), page, true).subscribeOn(Schedulers.io());
    }

    /** The members from the item offset on. */
    public Observable<Response<List<MemberUserResponse>>> getGroupMembersPage(long groupId, int pageSize, int offset) {
        return api(GroupApi.class).getGroupMembersWithResponse(groupId, pageSize, auth(), pageOf(offset, pageSize), null)
                .subscribeOn(Schedulers.io());
    }

    /** Mutes or unmutes a member. */
    public Observable<MemberResponse> setPrisoner(long groupId, String uid, boolean prisoner) {
        PrisonerRequest request = new PrisonerRequest();
        request.setIsPrisoner(prisoner);
        return api(GroupApi.class).putGroupMemberPrisoner(auth(), groupId, uid, request).subscribeOn(Schedulers.io());
    }

    public Observable<MemberResponse> updateMemberBlock(long groupId, String uid, boolean block) {
        // Blocking sends the same request as muting.
        return setPrisoner(groupId, uid, block);
    }

    /** Rewards a topic or reply with charge cents. */
    public Observable<AwardResponse> awardShare(Integer targetId, Integer charge) {
        PayRequest request = new PayRequest();
        request.setCharge(charge);
        return api(ShareApi.class).postShareShang(auth(), request, targetId).subscribeOn(Schedulers.io());
    }

    // ---- rank

    /** The rank's first page; its top three are kept for the group (gold, silver, bronze). */
    public Observable<List<RankResponse>> fetchGroupRank(final long groupId) {
        // Always fetches the first page of PAGE_SIZE entries.
        return api(GroupApi.class).getGroupRank(auth(), groupId, null, PAGE_SIZE, 1)
                .doOnNext(new Action1<List<RankResponse>>() {
                    @Override
                    public void call(List<RankResponse> rank) {
                        List<String> uids = new ArrayList<>();
                        // Keeps up to three uids in rank order: a two-entry rank gives two, and an
                        // entry without a user gives null in its place.
                        for (RankResponse entry : rank.subList(0, Math.min(3, rank.size()))) {
                            uids.add(entry.getUser() == null ? null : entry.getUser().getUid());
                        }
                        // Replaces any earlier top three for the group; hasTopMembers turns true
                        // even when the rank is empty.
                        topMembers.put(groupId, uids);
                        GroupInfo group = groups.get(groupId);
                        if (group != null) {
                            group.setTopRankings(rank);
                        }
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public boolean hasTopMembers(Long groupId) {
        return topMembers.containsKey(groupId);
    }

    /** The uids of the rank's top three, best first; empty before the rank was fetched. */
    public List<String> getTopMemberNames(Long groupId) {
        List<String> uids = topMembers.get(groupId);
        // Returns an empty list for a group never ranked, so callers need no null check.
        return uids == null ? Collections.<String>emptyList() : uids;
    }

    // ---- settings and counts kept across restarts

    /** The group's settings; defaults until some were put. */
    public synchronized GroupConfig getGroupConfig(long groupId) {
        // A default config is not stored, so changes to it are lost unless passed to
        // putGroupConfig.
        GroupConfig config = configs().get(groupId);
        return config == null ? new GroupConfig() : config;
    }

    public synchronized void putGroupConfig(long groupId, GroupConfig config) {
        configs().put(groupId, config);
    }

    public synchronized void saveGroupConfigs() {
        // Settings put since the last save are lost on restart until this writes them; apply
        // writes asynchronously.
        prefs().edit().putString(KEY_CONFIGS, gson.toJson(configs())).apply();
    }

    public synchronized void saveUnansweredCounts() {
        prefs().edit().putString(KEY_UNANSWERED, gson.toJson(unansweredCounts())).apply();
    }

    private Map<Long, GroupConfig> configs() {
        if (configs == null) {
            // The first call reads the saved JSON; later calls return the same map.
            configs = load(KEY_CONFIGS, new TypeToken<HashMap<Long, GroupConfig>>() { });
        }
        return configs;
    }

    private Map<Long, Integer> unansweredCounts() {
        if (unansweredCounts == null) {
            unansweredCounts = load(KEY_UNANSWERED, new TypeToken<HashMap<Long, Integer>>() { });
        }
        return unansweredCounts;
    }

    private <V> Map<Long, V> load(String key, TypeToken<HashMap<Long, V>> type) {
        // A missing key reads as {}, giving an empty map, and a null result from Gson also becomes
        // an empty map.
        Map<Long, V> map = gson.fromJson(prefs().getString(key, "{}"), type.getType());
        return map == null ? new HashMap<Long, V>() : map;
    }

    private SharedPreferences prefs() {
        // AppConstants.applicationContext must be set before the first load or save.
        return AppConstants.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- questions being posted

    /**
     * Posts a question after its uploads. A new one (flyId not a failed question's) gets a
     * negative id and is announced with a QuestionAddEvent; the outcome comes as a FlyingBackEvent
     * too. A failed question stays, for resendPost.
     */
    public Observable<QuestionResponse> postGroupQuestion(long groupId, int flyId, QuestionRequest request,
                                                         List<Observable<QiniuUploader.UploadResult>> uploads) {
        FlyingQuestion item;
        QuestionAddEvent event = new QuestionAddEvent();
        // An id still in the map, failed or not, reuses its entry and keeps its place in the
        // order; any other id is replaced by the next negative id.
        synchronized (flying) {
            item = flying.get(flyId);
            if (item == null) {
                flyId = --lastFlyId;
                item = new FlyingQuestion();
                flying.put(flyId, item);
            }
            item.groupId = groupId;
            item.failed = false;
            item.request = request;
            item.uploads = uploads;
            // The placeholder carries the fly id as its question id.
            item.question = placeholder(flyId, groupId, request);
            event.groupId = groupId;
            // The event lists all of the group's questions being posted, built under the same
            // lock, so the new one is included.
            event.flyingItems = flyingQuestions(groupId);
        }
        // Posted after the lock is released; the post request itself is made only once the caller
        // subscribes to the returned Observable.
        RxBus.defaultBus.post(event);
        return send(flyId, item);
    }

    /** Posts a failed question again. */
    public Observable<QuestionResponse> resendPost(long groupId, int flyId) {
        FlyingQuestion item;
        synchronized (flying) {
            item = flying.get(flyId);
        }
        // An unknown id, or one kept for another group, returns an error and posts no event.
        if (item == null || item.groupId != groupId) {
            return Observable.error(new IllegalArgumentException("no question " + flyId + " to resend"));
        }
        item.failed = false;
        // Announces the retry as an update to the same placeholder, with success false, before
        // sending again.
        FlyingBackEvent event = back(flyId, item, false);
        event.updateOnly = true;
        event.question = item.question;
        RxBus.defaultBus.post(event);
        return send(flyId, item);
    }

    /** Whether the question being posted under this id failed; tag names the asker, for logs. */
    public boolean isFlyFailed(Integer flyId, String tag) {
        synchronized (flying) {
            FlyingQuestion item = flying.get(flyId);
            // Returns false for an id that is not being posted, including one that was already
            // sent successfully.
            return item != null && item.failed;
        }
    }

    private Observable<QuestionResponse> send(final int flyId, final FlyingQuestion item) {
        // Waits for every upload to finish; with no uploads the list is empty and the question is
        // posted at once. The upload results are not read, and the request goes out as it was
        // built.
        return Observable.merge(item.uploads).toList()
                .flatMap(new Func1<List<QiniuUploader.UploadResult>, Observable<QuestionResponse>>() {
                    @Override
                    public Observable<QuestionResponse> call(List<QiniuUploader.UploadResult> uploaded) {
                        return api(QuestionApi.class).postGroupQuestions(auth(), item.groupId, item.request);
                    }
                })
                .doOnNext(new Action1<QuestionResponse>() {
                    @Override
                    public void call(QuestionResponse question) {
                        // On success the entry is removed, so the question no longer lists as
                        // being posted, and then the server's question is announced.
                        synchronized (flying) {
                            flying.remove(flyId);
                        }
                        FlyingBackEvent event = back(flyId, item, true);
                        event.question = question;
                        RxBus.defaultBus.post(event);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Any upload or post error marks the entry failed and keeps it for
                        // resendPost; the error still reaches the subscriber.
                        item.failed = true;
                        RxBus.defaultBus.post(back(flyId, item, false));
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Fills only group, fly id and outcome; callers add the question or updateOnly as needed.
     */
    private static FlyingBackEvent back(int flyId, FlyingQuestion item, boolean success) {
        FlyingBackEvent event = new FlyingBackEvent();
        event.groupId = item.groupId;
        event.flyId = flyId;
        event.success = success;
        return event;
    }

    /** The group's questions being posted, oldest first, as ShareManager.getSharedItems lists them. */
    List<ShareDetail> flyingQuestions(long groupId) {
        // Entries come out in insertion order because flying is a LinkedHashMap; each card carries
        // its negative fly id and its placeholder.
        List<ShareDetail> questions = new ArrayList<>();
        synchronized (flying) {
            for (Map.Entry<Integer, FlyingQuestion> item : flying.entrySet()) {
                if (item.getValue().groupId == groupId) {
                    ShareCard card = new ShareCard();
                    card.setId(item.getKey());
                    card.setQuestion(item.getValue().question);
                    questions.add(new ShareDetail(card));
                }
            }
        }
        return questions;
    }

    /** How the question shows while it is being posted. */
    private static QuestionResponse placeholder(int flyId, long groupId, QuestionRequest request) {
        // The placeholder shows the current user as the asker and the time of this call as its
        // creation time.
        QuestionResponse question = new QuestionResponse();
        question.setId(flyId);
        question.setGroupId(groupId);
        question.setTitle(request.getTitle());
        question.setLinks(request.getLinks());
        question.setIsAnonymous(request.getIsAnonymous());
        question.setUidAuthor(AccountManager.getInstance().getUid());
        question.setAuthor(AccountManager.getInstance().getUserInfo());
        question.setCreatedAt(DateTimeUtils.getCurrentTimestamp());
        return question;
    }
}
