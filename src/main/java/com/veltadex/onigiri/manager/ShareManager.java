package com.veltadex.onigiri.manager;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.veltadex.onigiri.account.AccountManager;
import com.veltadex.onigiri.api.ApiNetManager;
import com.veltadex.onigiri.api.api.mimir.CommendApi;
import com.veltadex.onigiri.api.api.mimir.FavoritesApi;
import com.veltadex.onigiri.api.api.mimir.ShareApi;
import com.veltadex.onigiri.api.model.mimir.FavoriteItem;
import com.veltadex.onigiri.api.model.mimir.GroupShareItem;
import com.veltadex.onigiri.api.model.mimir.GroupShareRepItem;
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
import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.event.FavoriteEvent;
import com.veltadex.onigiri.event.ReplyEvent;
import com.veltadex.onigiri.event.ShareAction;
import com.veltadex.onigiri.ui.group.ShareDetail;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The topics of the app: lists, pages and single topics, posting and editing them (tracked by
 * FlyingItemManager while their uploads and the request run, and kept here so a failed one can be
 * sent again), replies, favorites, top, commend and reports over the share APIs. It also holds
 * what the screens hand each other: video frames, local files standing for uploaded keys, topics
 * and questions opened for editing, and drafts. Requests run on the io scheduler.
 */
public class ShareManager {

    /** A topic being sent: what to send again if it fails. */
    private static class Pending {
        final ShareRequest request;
        final List<Observable<QiniuUploader.UploadResult>> uploads;

        Pending(ShareRequest request, List<Observable<QiniuUploader.UploadResult>> uploads) {
            this.request = request;
            this.uploads = uploads;
        }
    }

    static final int PAGE_SIZE = 20;
    /** FlyingItemManager's types: topics and timed topics. */
    private static final int[] FLY_TYPES = {1, 3};

    private static final ShareManager INSTANCE = new ShareManager();

    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Map<String, Uri> uris = new ConcurrentHashMap<>();
    private final Map<Integer, ShareCard> cards = new ConcurrentHashMap<>();
    private final Map<Integer, QuestionResponse> questions = new ConcurrentHashMap<>();
    private final Map<String, String> drafts = new ConcurrentHashMap<>();
    private final Map<Integer, Pending> pending = new ConcurrentHashMap<>();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    private String auth() {
        return AccountManager.getInstance().getAuthorization();
    }

    private static <T> T api(Class<T> type) {
        return ApiNetManager.getInstance().getApi(type);
    }

    // ---- what the screens hand each other

    /** A null bitmap is ignored. */
    public void cacheBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            bitmaps.put(key, bitmap);
        }
    }

    public Bitmap getBitmap(String key) {
        return key == null ? null : bitmaps.get(key);
    }

    /** The local file that stands for an uploaded key. */
    public void cacheUri(String key, Uri uri) {
        if (key != null && uri != null) {
            uris.put(key, uri);
        }
    }

    public Uri getUri(String key) {
        return key == null ? null : uris.get(key);
    }

    public void cacheShareCard(ShareCard card) {
        cards.put(card.getId(), card);
    }

    public ShareCard getCachedShareCard(int shareId) {
        return cards.get(shareId);
    }

    public void cacheQuestion(Integer questionId, QuestionResponse question) {
        questions.put(questionId, question);
    }

    public QuestionResponse getCachedQuestion(Integer questionId) {
        return questionId == null ? null : questions.get(questionId);
    }

    /** The draft key of its parts. */
    public String joinKey(String... parts) {
        return TextUtils.join("/", parts);
    }

    public void putString(String value, String... keys) {
        drafts.put(joinKey(keys), value);
    }

    /** Null when there is no draft under the keys. */
    public String getString(String... keys) {
        return drafts.get(joinKey(keys));
    }

    public void removeString(String... keys) {
        drafts.remove(joinKey(keys));
    }

    /** The group's questions being sent (GroupManager's), then its topics being sent, oldest first. */
    public List<ShareDetail> getSharedItems(long groupId) {
        List<ShareDetail> items = GroupManager.getInstance().flyingQuestions(groupId);
        for (int type : FLY_TYPES) {
            for (FlyingItemManager.FlyingItem item : FlyingItemManager.getInstance().getItemList(type, groupId)) {
                items.add(item.<ShareDetail>getData());
            }
        }
        return items;
    }

    // ---- sending topics

    /**
     * Posts a new topic to the group once its uploads are done; targetId is the flying id of a
     * failed one being sent again, otherwise 0.
     */
    public Observable<ShareCard> sendGroupShare(final long groupId, int targetId, final ShareRequest request,
                                                List<Observable<QiniuUploader.UploadResult>> uploads) {
        final int flyId = FlyingItemManager.getInstance().addFlyingShare(groupId, targetId, 0, request);
        pending.put(flyId, new Pending(request, uploads));
        return Observable.merge(uploads).toList()
                .flatMap(new Func1<List<QiniuUploader.UploadResult>, Observable<ShareCard>>() {
                    @Override
                    public Observable<ShareCard> call(List<QiniuUploader.UploadResult> uploaded) {
                        return api(ShareApi.class).postGroupShares(auth(), request, groupId);
                    }
                })
                .doOnNext(new Action1<ShareCard>() {
                    @Override
                    public void call(ShareCard card) {
                        pending.remove(flyId);
                        FlyingItemManager.getInstance().updateWithCard(flyId, card);
                    }
                })
                .doOnError(flyError(flyId))
                .subscribeOn(Schedulers.io());
    }

    /** Sends the edit of the topic targetId; flyId is its flying id when it is sent again, otherwise 0. */
    public Observable<ShareResponse> sendShare(long groupId, int flyId, final int targetId, final ShareRequest request,
                                               List<Observable<QiniuUploader.UploadResult>> uploads) {
        final int id = FlyingItemManager.getInstance().addFlyingShare(groupId, flyId, targetId, request);
        pending.put(id, new Pending(request, uploads));
        return Observable.merge(uploads).toList()
                .flatMap(new Func1<List<QiniuUploader.UploadResult>, Observable<ShareResponse>>() {
                    @Override
                    public Observable<ShareResponse> call(List<QiniuUploader.UploadResult> uploaded) {
                        return api(ShareApi.class).putShare(auth(), targetId, request);
                    }
                })
                .doOnNext(new Action1<ShareResponse>() {
                    @Override
                    public void call(ShareResponse response) {
                        pending.remove(id);
                        FlyingItemManager.getInstance().updateWithResponse(id, response);
                    }
                })
                .doOnError(flyError(id))
                .subscribeOn(Schedulers.io());
    }

    /** Sends the failed new topic flyId again. */
    public Observable<ShareCard> retryGroupShare(long groupId, int flyId) {
        Pending p = pending.get(flyId);
        return p == null ? Observable.<ShareCard>error(notPending(flyId)) : sendGroupShare(groupId, flyId, p.request, p.uploads);
    }

    /** Sends the failed edit flyId of the topic shareId again. */
    public Observable<ShareResponse> retryShare(long groupId, int flyId, int shareId) {
        Pending p = pending.get(flyId);
        return p == null ? Observable.<ShareResponse>error(notPending(flyId)) : sendShare(groupId, flyId, shareId, p.request, p.uploads);
    }

    private static IllegalArgumentException notPending(int flyId) {
        return new IllegalArgumentException("no topic " + flyId + " to send again");
    }

    private static Action1<Throwable> flyError(final int flyId) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                FlyingItemManager.getInstance().setFlyError(flyId, e);
            }
        };
    }

    /** Publishes a timed topic now. */
    public Observable<Success> publishShare(int shareId) {
        return api(ShareApi.class).postSharePublish(auth(), shareId).subscribeOn(Schedulers.io());
    }

    /** Deletes a topic or, for DELETE_COMMENT, a reply (replies are topics too). */
    public Observable<ShareResponseWithoutUser> deleteShare(int shareId, ShareAction.Action action) {
        return api(ShareApi.class).deleteShareShareId(auth(), shareId).subscribeOn(Schedulers.io());
    }

    /** Deletes a topic of a list, then posts a ReplyEvent with a negative position so the lists reload their tags. */
    public Observable<ShareResponseWithoutUser> deleteShareWithEvent(final int shareId) {
        return api(ShareApi.class).deleteShareShareId(auth(), shareId)
                .doOnNext(new Action1<ShareResponseWithoutUser>() {
                    @Override
                    public void call(ShareResponseWithoutUser response) {
                        ReplyEvent event = new ReplyEvent();
                        event.shareId = shareId;
                        event.position = -1;
                        RxBus.defaultBus.post(event);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    // ---- topic actions

    public Observable<Success> favoriteShare(int shareId) {
        return favorite(api(ShareApi.class).postShareFavorite(auth(), shareId), shareId, true);
    }

    public Observable<Success> unfavoriteShare(int shareId) {
        return favorite(api(ShareApi.class).deleteShareFavorite(auth(), shareId), shareId, false);
    }

    /** Posts the new state as a FavoriteEvent once the server has it. */
    private Observable<Success> favorite(Observable<Success> request, final int shareId, final boolean favorite) {
        return request.doOnNext(new Action1<Success>() {
            @Override
            public void call(Success success) {
                FavoriteEvent event = new FavoriteEvent();
                event.shareId = shareId;
                event.favorite = favorite;
                RxBus.defaultBus.post(event);
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<Success> setShareTop(int shareId) {
        return api(ShareApi.class).postShareTop(auth(), shareId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Success> unsetShareTop(int shareId) {
        return api(ShareApi.class).deleteShareTop(auth(), shareId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Success> commendShare(int shareId) {
        return api(ShareApi.class).postShareCommend(auth(), shareId).subscribeOn(Schedulers.io());
    }

    public Observable<Success> reportShare(int shareId, String reason) {
        ReportRequest request = new ReportRequest();
        request.setReason(reason);
        return api(ShareApi.class).postShareReports(auth(), shareId, request).subscribeOn(Schedulers.io());
    }

    public Observable<ReplyResponse> postReply(int shareId, ReplyRequest request) {
        return api(ShareApi.class).postShareReplies(auth(), request, shareId).subscribeOn(Schedulers.io());
    }

    // ---- reading

    public Observable<ShareCard> getShare(int shareId) {
        return api(ShareApi.class).getShare(auth(), shareId, null).subscribeOn(Schedulers.io());
    }

    public Observable<ShareCard> getShareCard(int shareId) {
        return getShare(shareId);
    }

    /** A topic waiting for review. */
    public Observable<GroupShareRepItem> getShareRep(int shareId) {
        return api(ShareApi.class).getShareRep(auth(), shareId, null).subscribeOn(Schedulers.io());
    }

    /** The group's topics waiting for review, page counted from 1. */
    public Observable<List<ShareRepItem>> getGroupShareReps(long groupId, int page) {
        return api(ShareApi.class).getGroupShareReps(auth(), groupId, PAGE_SIZE, page, null).subscribeOn(Schedulers.io());
    }

    /** The group's timed topics (of the user uid, or all when null). */
    public Observable<Response<List<ShareItem>>> getGroupSharePublishes(String uid, long groupId, int page, int limit) {
        return api(ShareApi.class).getGroupSharePublishesWithResponse(auth(), groupId, uid, limit, page)
                .subscribeOn(Schedulers.io());
    }

    /** A page of the topic's replies, counted from 1, with the page count in the X-Total-Page header. */
    public Observable<Response<List<ReplyResponse>>> getShareReplies(int shareId, int page, boolean recommended) {
        return api(ShareApi.class).getShareRepliesWithResponse(auth(), shareId, PAGE_SIZE, page,
                recommended ? Boolean.TRUE : null, null, null)
                .subscribeOn(Schedulers.io());
    }

    /** The replies next to replyId in the direction ("up" or "down"); from the start when replyId is null. */
    public Observable<List<ReplyResponse>> getReplyPage(int shareId, Integer replyId, String direction) {
        return api(ShareApi.class).getShareReplies(auth(), shareId, PAGE_SIZE, null, null, replyId, direction)
                .subscribeOn(Schedulers.io());
    }

    public Observable<ReplyWithParentResponse> getReply(int replyId) {
        return api(ShareApi.class).getReply(auth(), replyId).subscribeOn(Schedulers.io());
    }

    public Observable<Response<List<GroupShareItem>>> getCommendShares(int page, int pageSize) {
        return api(CommendApi.class).getCommendSharesWithResponse(auth(), pageSize, page).subscribeOn(Schedulers.io());
    }

    /** The user's favorites after the one (createdAt, favoriteId); from the newest when both are null. */
    public Observable<List<FavoriteItem>> getFavorites(String createdAt, Integer favoriteId) {
        return api(FavoritesApi.class).getUserFavorites(auth(), AccountManager.getInstance().getUid(), PAGE_SIZE,
                createdAt, favoriteId).subscribeOn(Schedulers.io());
    }
}
