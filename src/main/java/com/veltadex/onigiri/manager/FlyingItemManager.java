/*
 * Keeps the shares that are being posted ("flying") so lists can show them before the server
 * answers and update them afterwards. addFlyingShare registers a share under a new negative id, or
 * reuses an existing id for a retry, and posts an event. The request then ends in updateWithCard
 * or updateWithResponse, which swap in the server's ShareDetail, remove the item and post a
 * success event. It can instead end in setFlyError, which marks the item failed and keeps it for a
 * retry. These calls share the id-keyed items map, the per-type, per-group lists, the cached views
 * and the video urls, and the update and error calls expect the id to still be registered.
 */
package com.veltadex.onigiri.manager;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.veltadex.onigiri.api.model.mimir.ShareCard;
import com.veltadex.onigiri.api.model.mimir.ShareRequest;
import com.veltadex.onigiri.api.model.mimir.ShareResponse;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.event.EditResultEvent;
import com.veltadex.onigiri.event.FlyingRemoveEvent;
import com.veltadex.onigiri.event.ReviewEvent;
import com.veltadex.onigiri.ui.group.ApiError;
import com.veltadex.onigiri.ui.group.ShareDetail;
import com.veltadex.onigiri.ui.helper.ApiErrorSubscriber;
import com.veltadex.onigiri.util.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 参与飞行操作的item
 * 方便处理参与飞行、拖动消失效果的item的一些公共操作(插入，删除，显示)
 */
public class FlyingItemManager {
    /**
     * 普通flyingItem，其中id为透传自控件的position
     */
    public static class FlyingItem {
        /**
         * Share type from getShareType: 1 when the request has no publishedAt, 3 otherwise. Only
         * type 1 posts a ReviewEvent when the share is flagged.
         */
        public int type;
        public long groupId;
        public Object data;
        public int id;
        /**
         * View id the ShareDetail is built with. addFlyingShare falls back to the flying id when
         * the caller passes zero or less.
         */
        public int viewId;
        /**
         * Set by setFlyError and cleared on a retry or on success; read by isFlyFailed.
         */
        public boolean failed;
        /**
         * Set when the server flagged the share for checking.
         */
        public boolean checked;

        @SuppressWarnings("unchecked")
        public <T> T getData() {
            // Unchecked cast: a wrong T shows up as a ClassCastException where the caller uses the
            // value.
            return (T) data;
        }
    }

    /**
     * Items grouped first by type, then by group id. getItemList creates the lists on demand and
     * removeFlyingItem removes their entries.
     */
    private SparseArray<LongSparseArray<List<FlyingItem>>> itemsByTypeAndGroup = new SparseArray<>();
    /**
     * All registered items keyed by flying id. An item stays here after a failure, so a retry with
     * the same id finds it.
     */
    private SparseArray<FlyingItem> items = new SparseArray<>();

    /**
     * Details stored by cacheShareDetail and taken out once by takeView when a flagged share
     * completes.
     */
    private SparseArray<ShareDetail> views = new SparseArray<>();
    /**
     * Local video link for each flying id, kept so its cached bitmap can be copied to the server's
     * link on success.
     */
    private SparseArray<String> videoUrls = new SparseArray<>();


    // Lazy loaded singleton: Initialization-on-demand holder class idiom.
    private static class InstanceHolder {
        public static final FlyingItemManager INSTANCE = new FlyingItemManager();
    }

    public static FlyingItemManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * clear失败的item
     */
    private void clearFlyFailed(int id) {
        Logger.logInfo("flyTest", "ShareManager removeFlyFailed id= " + id);
        FlyingItem item = items.get(id);
        if (item != null) {
            item.failed = false;
        }
    }

    /**
     * 找到匹配的飞行item返回其id
     */
    public int findFlyingId(long groupId, int viewId) {
        // SparseArray iterates in ascending key order, so the first match in that order is
        // returned. 0 means no ShareDetail item has this view id.
        for (int i = 0; i < items.size(); i++) {
            FlyingItem item = items.valueAt(i);
            if (item.data instanceof ShareDetail) {
                if (item.viewId == viewId) {
                    return item.id;
                }
            }
        }
        return 0;
    }

    public int addFlyingShare(long groupId, int id, int viewId, ShareRequest request) {
        Logger.logInfo("flyTest", "FlyingItemManager addFlyingShare groupId=" + groupId + " request=" + GsonHelper.toJson(request));
        boolean insert = true;
        int type;
        // An item already stored under this id means the caller is retrying a failed share.
        FlyingItem preItem = items.get(id);
        if (preItem != null) {
            //说明是重试的分享
            insert = false;
            type = preItem.type;
            clearFlyFailed(id);
        } else {
            // A new id comes from the clock and is stepped down by one until unused; for example,
            // if -1000 is taken the next try is -1001.
            id = toNegativeId(System.currentTimeMillis());
            while (items.get(id) != null) {
                id = toNegativeId((long) id - 1);
            }
            type = getShareType(request);
        }
        if (viewId <= 0) {
            viewId = id;
        }
        // 添加飞行中的item
        FlyingItem item = items.get(id, new FlyingItem());
        if (request != null) {
            ShareDetail detail = new ShareDetail(groupId, viewId, request);
            detail.setPosition(id);
            item.type = type;
            item.groupId = groupId;
            item.id = id;
            item.viewId = viewId;
            item.data = detail;
            items.put(id, item);
            cacheVideoUrl(item);
        }
        // A retry posts a non-success EditResultEvent with hasNotify true. A new item is appended
        // to its group list and announced with a FlyingRemoveEvent.
        if (!insert) {
            EditResultEvent event = new EditResultEvent(item.type, item.groupId);
            event.flyTag = item.type;
            event.groupId = item.groupId;
            event.hasNotify = true;
            event.success = false;
            event.flyId = item.id;
            event.item = item;
            RxBus.defaultBus.post(event);
        } else {
            getItemList(type, groupId).add(item);
            FlyingRemoveEvent event = new FlyingRemoveEvent(type, groupId);
            event.flyTag = type;
            event.groupId = groupId;
            event.flyId = id;
            event.item = item;
            RxBus.defaultBus.post(event);
        }
        return id;
    }

    /**
     * Truncates to int and returns the negative absolute value: 1000 and -1000 both give -1000,
     * and 0 stays 0.
     */
    public int toNegativeId(Long id) {
        int i = -(id.intValue());
        if (i > 0) {
            i = 0 - i;
        }
        return i;
    }

    @Nullable
    public ShareDetail getFlyingView(int id) {
        return getFlyingData(id);
    }

    /**
     * Removes the cached detail as it reads it, so a second call for the same view id returns
     * null. It finds only details that cacheShareDetail stored under an id equal to this view id.
     */
    public ShareDetail takeView(FlyingItem item) {
        ShareDetail cache = views.get(item.viewId);
        if (cache != null) {
            views.remove(item.viewId);
        }
        return cache;
    }

    /**
     * Creates and stores the type map and the group list if missing, so the returned list is live
     * and changes to it reach itemsByTypeAndGroup.
     */
    public List<FlyingItem> getItemList(int type, long groupId) {
        LongSparseArray<List<FlyingItem>> itemMap = itemsByTypeAndGroup.get(type);
        if (itemMap == null) {
            itemMap = new LongSparseArray<>();
            itemsByTypeAndGroup.put(type, itemMap);
        }
        List<FlyingItem> list = itemMap.get(groupId);
        if (list == null) {
            list = new ArrayList<>();
            itemMap.put(groupId, list);
        }
        return list;
    }

    /**
     * Success path for a share answered with a card. The id must still be registered; otherwise
     * items.get returns null and the first assignment throws. A flagged card reuses the cached
     * detail, reset to position 0 and marked checked; otherwise the card builds a new detail. The
     * item is removed from the maps before the event is posted, and the event still carries it.
     */
    public void updateWithCard(int id, ShareCard card) {
        FlyingItem preItem = items.get(id);
        preItem.failed = false;
        preItem.checked = false;
        boolean isChecked = handleSensitiveCheck(card, preItem.groupId, id);
        if (isChecked) {
            preItem.checked = true;
            ShareDetail cache = takeView(preItem);
            if (cache != null) {
                cache.setPosition(0);
                cache.setChecked(true);
                preItem.data = cache;
            } else {
                preItem.data = new ShareDetail(card);
            }
        } else {
            ShareDetail detail = new ShareDetail(card);
            preItem.data = detail;
        }
        // Runs after data holds the server detail, so the cached bitmap is copied from the local
        // video link to the server's link.
        applyVideoUrl(preItem);
        removeFlyingItem(preItem.type, preItem.groupId, preItem.id);
        EditResultEvent event = new EditResultEvent(preItem.type, preItem.groupId);
        event.flyTag = preItem.type;
        event.groupId = preItem.groupId;
        event.hasNotify = false;
        event.success = true;
        event.flyId = preItem.id;
        event.item = preItem;
        RxBus.defaultBus.post(event);
    }

    /**
     * Same flow as updateWithCard, but for a ShareResponse, with no ReviewEvent and no video
     * bitmap copy.
     */
    public void updateWithResponse(int id, ShareResponse response) {
        FlyingItem preItem = items.get(id);
        preItem.failed = false;
        preItem.checked = false;
        if (response.getIsCheck() != null && response.getIsCheck()) {
            preItem.checked = true;
            ShareDetail cache = takeView(preItem);
            if (cache != null) {
                cache.setPosition(0);
                cache.setChecked(true);
                preItem.data = cache;
            } else {
                preItem.data = new ShareDetail(response);
            }
        } else {
            preItem.data = new ShareDetail(response);
        }
        removeFlyingItem(preItem.type, preItem.groupId, preItem.id);
        EditResultEvent event = new EditResultEvent(preItem.type, preItem.groupId);
        event.flyTag = preItem.type;
        event.groupId = preItem.groupId;
        event.hasNotify = false;
        event.success = true;
        event.flyId = preItem.id;
        event.item = preItem;
        RxBus.defaultBus.post(event);
    }

    /**
     * The item stays registered, so isFlyFailed reports it and addFlyingShare with this id treats
     * the next call as a retry. An error reporting sensitive words also marks the item's detail
     * checked.
     */
    public void setFlyError(int id, Throwable e) {
        FlyingItem item = items.get(id);
        item.failed = true;
        if (e != null) {
            handleFlyError(id, e);
        }
        EditResultEvent event = new EditResultEvent(item.type, item.groupId);
        event.flyTag = item.type;
        event.groupId = item.groupId;
        event.hasNotify = false;
        event.success = false;
        event.flyId = item.id;
        event.item = item;
        RxBus.defaultBus.post(event);
    }

    public void cacheShareDetail(ShareDetail detail) {
        views.put(detail.getId(), detail);
    }


    public boolean isFlyFailed(int id, String from) {
        Logger.logInfo("flyTest", "FlyingItemManager isFlyFailedId from=" + from + " id= " + id);
        FlyingItem item = items.get(id);
        return item != null && item.failed;
    }

    /**
     * Scans the whole list and keeps the last index with this id, then remove(int) drops that
     * position. The id is removed from items even if the list had no match.
     */
    private void removeFlyingItem(int type, long groupId, int id) {
        List<FlyingItem> list = getItemList(type, groupId);
        int index = -1;
        FlyingItem preItem;
        int i = 0;
        while (i < list.size()) {
            preItem = list.get(i);
            if (preItem.id == id) {
                index = i;
            }
            i++;
        }
        if (index >= 0) {
            list.remove(index);
        }
        items.remove(id);
    }

    private int getShareType(ShareRequest request) {
        int type;
        if (TextUtils.isEmpty(request.getPublishedAt())) {
            type = 1;
        } else {
            type = 3;
        }
        return type;
    }

    @SuppressWarnings("unchecked")
    public <T> T getFlyingData(int id) {
        FlyingItem item = items.get(id);
        return item != null ? (T) item.data : null;
    }

    private void moveBitmap(String origin, String newCacheKey) {
        Bitmap cacheBitmap = ShareManager.getInstance().getBitmap(origin);
        if (cacheBitmap != null) {
            ShareManager.getInstance().cacheBitmap(newCacheKey, cacheBitmap);
        }
    }

    private boolean handleSensitiveCheck(ShareCard card, long groupId, int id) {
        Logger.logInfo("flyTest", "checkShareReviewBySensitiveWords apiResponse=" + GsonHelper.toJson(card));
        // Flagged means getIsCheck is true. For type 1, a ReviewEvent goes on sharedBus with the
        // card's group id, or with the item's group id when the card has none.
        if (card != null && card.getIsCheck() != null && card.getIsCheck()) {
            FlyingItem item = items.get(id);
            if (item.type == 1) {
                ReviewEvent event = new ReviewEvent();
                event.groupId = (card.getGroupId() != null ? card.getGroupId() : groupId);
                RxBus.sharedBus.post(event);
            }
            return true;
        }
        return false;
    }

    private void handleFlyError(int id, Throwable e) {
        //如果是敏感词的过滤的错误
        ApiError error = ApiErrorSubscriber.parseHttpError(e, new Gson(), false);
        if (error != null && error.isContainSentiWords()) {
            FlyingItem item = items.get(id);
            if (item != null) {
                ((ShareDetail) item.getData()).setChecked(true);
            }
        }
    }

    private void cacheVideoUrl(FlyingItem item) {
        ShareDetail data = (ShareDetail) item.getData();
        // Recorded only for video content that has a link, keyed by flying id.
        if ("video".equals(data.getContentType()) && data.getVideoLink() != null) {
            videoUrls.put(item.id, data.getVideoLink().getVideo());
        }
    }

    private void applyVideoUrl(FlyingItem item) {
        ShareDetail data = (ShareDetail) item.getData();
        if (data.getVideoLink() != null) {
            String origin = videoUrls.get(item.id);
            if (origin != null) {
                moveBitmap(origin, data.getVideoLink().getVideo());
            }
        }
    }
}
