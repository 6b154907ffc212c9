/*
 * Keeps a list adapter in step with the items FlyingItemManager holds for one flyTag/groupId pair.
 * An item with a negative viewId is a new entry appended to the adapter. One with a positive
 * viewId replaces the existing payload that isSameItem matches. flyIdToIndex maps each tracked fly
 * id to an adapter position, and editingFlyIdToIndex does the same for edit items only;
 * shiftIndexesFrom and onItemRemoved keep both in step. Video paths in mediaPaths are polled for
 * upload progress by a Ticker for as long as any remain. Callers run onListRefresh after loading
 * data, flushPendingItems when more data arrives, and onFlyingBack when the manager reports a
 * result.
 */
package com.veltadex.onigiri.ui.helper;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.veltadex.onigiri.api.model.mimir.RichShareContent;
import com.veltadex.onigiri.core.util.Logger;
import com.veltadex.onigiri.event.EditResultEvent;
import com.veltadex.onigiri.event.FlyingRemoveEvent;
import com.veltadex.onigiri.manager.FlyingItemManager;
import com.veltadex.onigiri.manager.QiniuUploader;
import com.veltadex.onigiri.manager.ShareManager;
import com.veltadex.onigiri.ui.adapter.DataList;
import com.veltadex.onigiri.ui.group.ShareDetail;

import java.util.ArrayList;
import java.util.List;

public abstract class FlyingItemListHelper<T> {

    /**
     * Fly ids of new (negative viewId) items now shown.
     */
    private List<Integer> newFlyIds;
    /**
     * viewIds of payloads under edit; hasPayloadId reads this list.
     */
    private List<Integer> payloadIds;

    private int flyTag;
    private long groupId;

    private SparseIntArray flyIdToIndex;
    private SparseIntArray editingFlyIdToIndex;
    private SparseArray<FlyingItemManager.FlyingItem> editItems;
    /**
     * Filled by bindShareVideo under ShareDetail.getPosition(); onFlyingBack removes entries by
     * fly id.
     */
    private SparseArray<String> mediaPaths;

    private Ticker ticker;
    /**
     * Edit items whose payload was not yet in the loaded data; flushPendingItems retries them.
     */
    private List<FlyingItemManager.FlyingItem> pendingItems;

    public FlyingItemListHelper(int flyTag, long groupId) {
        this.flyTag = flyTag;
        this.groupId = groupId;

        mediaPaths = new SparseArray<>();

        flyIdToIndex = new SparseIntArray();
        editingFlyIdToIndex = new SparseIntArray();
        newFlyIds = new ArrayList<>();
        payloadIds = new ArrayList<>();
        editItems = new SparseArray<>();
        pendingItems = new ArrayList<>();
    }

    public abstract DataList<T> getAdapter();

    public abstract boolean isSameItem(int flyId, T payload);

    /**
     * A new item is bound to the current adapter size and appended; every other tracked id at that
     * index or later then moves up one. Example: with size 5, the new item takes index 5 and an
     * item tracked at 5 moves to 6. An edit item is placed at position only when its viewId equals
     * flyId, so viewId 0 or a mismatch changes nothing but the ticker.
     */
    public void addFlyingItem(FlyingItemManager.FlyingItem flyingItem, int flyId, int position) {
        Logger.logInfo("flyTest", "FlyingItemListHelper addFlyingItem");
        int id = flyingItem.id;
        int payloadId = flyingItem.viewId;
        Logger.logInfo("flyTest", "FlyingItemListHelper addFlyingItem flyId=" + id + " payloadId=" + payloadId);
        if (payloadId < 0) {
            int index = getAdapter().size();
            addNewItem(flyingItem, index);
            shiftIndexesFrom(id, index);
        } else if (payloadId > 0 && payloadId == flyId) {
            insertEditItem(flyingItem, position);
        }
        updateTicker();
    }

    public void onListRefresh(List<T> data) {
        Logger.logInfo("flyTest", "FlyingItemListHelper onListRefresh");
        List<FlyingItemManager.FlyingItem> flyingItems = FlyingItemManager.getInstance().getItemList(flyTag, groupId);
        // Only the lists are cleared here; both index maps keep earlier entries and are
        // overwritten per fly id.
        newFlyIds.clear();
        payloadIds.clear();
        pendingItems.clear();

        for (int i = 0; i < flyingItems.size(); i++) {
            FlyingItemManager.FlyingItem flyingItem = flyingItems.get(i);
            int payloadId = flyingItem.viewId;
            int reverseIndex = flyingItems.size() - 1 - i;
            if (payloadId < 0) {
                // The index is the adapter size at this moment plus the number of manager items
                // after this one, so later items in the manager list get lower offsets.
                int index = getAdapter().size() + reverseIndex;
                addNewItem(flyingItem, index);
                notifyIfHelperPending(flyingItem, index);
            } else if (payloadId > 0) {
                int i1 = findIndexOfPayload(payloadId, data);
                if (i1 > -1) {
                    // The payload's position in data is offset by the adapter size. An item whose
                    // payload is not found waits in pendingItems.
                    int index = i1 + getAdapter().size();
                    insertEditItem(flyingItem, index);
                    notifyIfHelperPending(flyingItem, index);
                } else {
                    pendingItems.add(flyingItem);
                }
            }
        }
        updateTicker();
    }

    public void flushPendingItems(List<T> data) {
        if (pendingItems.size() > 0) {
            List<Integer> completedIndexes = new ArrayList<>();
            for (int i = 0; i < pendingItems.size(); i++) {
                FlyingItemManager.FlyingItem flyingItem = pendingItems.get(i);
                int i1 = findIndexOfPayload(flyingItem.viewId, data);
                if (i1 > -1) {
                    int index = i1 + getAdapter().size();
                    insertEditItem(flyingItem, index);
                    notifyIfHelperPending(flyingItem, index);
                    completedIndexes.add(i);
                }
            }
            // Remove from the back so earlier removals don't shift later indexes
            for (int i = completedIndexes.size() - 1; i >= 0; i--) {
                // The int cast selects List.remove(int) by position; without it remove(Object)
                // would look for an Integer value.
                pendingItems.remove((int) completedIndexes.get(i));
            }
        }
    }

    public void onFlyingBack(boolean success, boolean isRetry, FlyingItemManager.FlyingItem flyingItem) {
        int id = flyingItem.id;
        int index = flyIdToIndex.get(id, -1);
        int payloadId = flyingItem.viewId;
        // Unchecked cast: the item's data is taken to be of the adapter's type T.
        T payload = (T) flyingItem.getData();
        Logger.logInfo("flyTest", "FlyingItemListHelper onFlyingBack flyId=" + id + " index=" + index);
        // This branch runs on failure and also for an id this helper never tracked, even when
        // success is true. Its media path is dropped in either case.
        if (!success || index <= -1) {
            if (mediaPaths != null) {
                mediaPaths.remove(id);
                updateTicker();
            }
            if (index > -1) {
                // A retry restores the payload (code 259) and re-registers its video, or removes
                // the row range when there is no payload. A plain failure removes the range with
                // code 258.
                if (isRetry) {
                    Logger.logInfo("flyTest", "FlyingShareHelper onFlyBack isRetry index=" + index);
                    if (payload != null) {
                        getAdapter().setItem(index, payload, 259);
                        bindShareVideo(flyingItem);
                    } else {
                        getAdapter().removeRange(index, 259);
                    }
                } else {
                    Logger.logInfo("flyTest", "FlyingShareHelper onFlyingBack failed index=" + index);
                    getAdapter().removeRange(index, 258);
                }
            }
        } else {
            Logger.logInfo("flyTest", "FlyingItemListHelper onFlyingBack success " + "flyId2Index index=" + flyIdToIndex.indexOfKey(id));
            if (payloadId < 0) {
                // Integer.valueOf makes remove match the value instead of using it as a position.
                newFlyIds.remove(Integer.valueOf(id));
            } else if (payloadId > 0) {
                payloadIds.remove(Integer.valueOf(payloadId));
            }
            // Reaching this branch means index > -1, so id is in flyIdToIndex and indexOfKey is
            // non-negative.
            flyIdToIndex.removeAt(flyIdToIndex.indexOfKey(id));
            if (payloadId > 0) {
                editingFlyIdToIndex.removeAt(editingFlyIdToIndex.indexOfKey(id));
            }
            if (mediaPaths != null) {
                mediaPaths.remove(id);
                updateTicker();
            }
            if (index > -1) {
                Logger.logInfo("flyTest", "onFlyingBack flyingItem.isUnderReview=" + flyingItem.checked);
                // For checked items, edit rows are set with code 273. New rows are removed when
                // type is 1 and set with code 273 otherwise.
                if (flyingItem.checked) {
                    if (payloadId > 0) {
                        getAdapter().setItem(index, payload, 273);
                    } else if (payloadId < 0) {
                        Logger.logInfo("flyTest", "onFlyingBack index=" + index);
                        if (flyingItem.type == 1) {
                            getAdapter().removeAt(index);
                        } else {
                            getAdapter().setItem(index, payload, 273);
                        }
                    }
                } else {
                    if (id < 0 && payloadId < 0) {
                        // id has already left newFlyIds, so the target is the remaining new-item
                        // count plus the adapter size.
                        int targetIndex = newFlyIds.size() + getAdapter().size();
                        Logger.logInfo("flyTest", "FlyingShareHelper notifyNewItemChanged " + "targetIndex=" + targetIndex + " index=" + index);
                        getAdapter().changeItem(index, targetIndex, payload, 257);
                    } else if (payloadId > 0) {
                        Logger.logInfo("flyTest", "FlyingShareHelper notifyEditItemChanged index=" + index);
                        editItems.remove(payloadId);
                        getAdapter().setItem(index, payload, 257);
                    }
                }
            }
            // Fly-id bindings for new shares are rebuilt from ShareManager's list after each
            // success.
            List<ShareDetail> itemList = ShareManager.getInstance().getSharedItems(groupId);
            rebindNewItems(itemList);
        }
    }

    public boolean hasPayloadId(int payloadId) {
        return payloadIds.contains(payloadId);
    }

    /**
     * True only when both groupId and flyTag match this helper.
     */
    public boolean matchesGroup(EditResultEvent slideEvent) {
        return slideEvent.groupId == groupId && slideEvent.flyTag == flyTag;
    }

    public boolean matchesEvent(FlyingRemoveEvent flyingRemoveEvent) {
        Logger.logInfo("flyTest", "FlyingItemListHelper check event.groupId=" + flyingRemoveEvent.groupId + " " + "event.flyTag=" + flyingRemoveEvent.flyTag + " helper.groupId=" + groupId + " " + "helper.flyTag=" + flyTag);
        return flyingRemoveEvent.groupId == this.groupId && flyingRemoveEvent.flyTag == this.flyTag;
    }

    private void bindFlyIdToIndex(int flyId, int index) {
        Logger.logInfo("flyTest", "bindFlyIdToIndex id=" + flyId + " index=" + index);
        flyIdToIndex.put(flyId, index);
    }

    private void bindFlyIdToMediaPath(int flyId, String path) {
        Logger.logInfo("flyTest", "bindFlyIdToMediaPath id=" + flyId + " path=" + path);
        mediaPaths.put(flyId, path);
    }

    private void bindEditFlyIdToIndex(int flyId, int index) {
        Logger.logInfo("flyTest", "bindEditFlyIdToIndex id=" + flyId + " index=" + index);
        editingFlyIdToIndex.put(flyId, index);
    }

    /**
     * Registers a media path only for a ShareDetail whose content type is "video" and whose video
     * link is non-null, keyed by getPosition().
     */
    private void bindShareVideo(FlyingItemManager.FlyingItem flyingItem) {
        if (flyingItem.data instanceof ShareDetail) {
            ShareDetail shareDetail = (ShareDetail) flyingItem.getData();
            if ("video".equals(shareDetail.getContentType())) {
                RichShareContent videoLink = shareDetail.getVideoLink();
                if (videoLink != null) {
                    bindFlyIdToMediaPath(shareDetail.getPosition(), videoLink.getVideo());
                }
            }
        }
    }

    /**
     * Linear scan that returns the first index isSameItem accepts, or -1.
     */
    private int findIndexOfPayload(int payloadId, List<T> data) {
        for (int i = 0; i < data.size(); i++) {
            T item = data.get(i);
            if (isSameItem(payloadId, item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Records index in both maps, registers any video, sets the adapter row with code 259, and
     * remembers the item under its viewId.
     */
    private void insertEditItem(FlyingItemManager.FlyingItem flyingItem, int index) {
        int id = flyingItem.id;
        bindFlyIdToIndex(id, index);
        bindEditFlyIdToIndex(id, index);
        bindShareVideo(flyingItem);
        T item = (T) flyingItem.getData();
        getAdapter().setItem(flyIdToIndex.get(id), item, 259);
        editItems.put(flyingItem.viewId, flyingItem);
        payloadIds.add(flyingItem.viewId);
    }

    private void addNewItem(FlyingItemManager.FlyingItem flyingItem, int index) {
        Logger.logInfo("flyTest", "addNewItem");
        bindFlyIdToIndex(flyingItem.id, index);
        bindShareVideo(flyingItem);
        T newItem = (T) flyingItem.getData();
        // The item always goes to the end of the adapter, whatever index was bound above.
        getAdapter().insertItem(getAdapter().size(), newItem);
        newFlyIds.add(flyingItem.id);
    }

    /**
     * put on an existing key only replaces its value, so keyAt and valueAt positions stay stable
     * during the loop. The edit map is shifted only for ids already in it, tested with the -1
     * default.
     */
    private void shiftIndexesFrom(int flyId, int startFrom) {
        for (int i = 0; i < flyIdToIndex.size(); i++) {
            int id = flyIdToIndex.keyAt(i);
            int index = flyIdToIndex.valueAt(i);
            if (id != flyId && startFrom <= index) {
                flyIdToIndex.put(id, index + 1);
                if (editingFlyIdToIndex.get(id, -1) != -1) {
                    editingFlyIdToIndex.put(id, index + 1);
                }
            }
        }
    }

    private void notifyIfHelperPending(FlyingItemManager.FlyingItem flyingItem, int index) {
        // A failure that the manager records under the "helper" key removes the row range with
        // code 258.
        if (FlyingItemManager.getInstance().isFlyFailed(flyingItem.id, "helper")) {
            getAdapter().removeRange(index, 258);
        }
    }

    private void rebindNewItems(List<ShareDetail> itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            ShareDetail flyingShare = itemList.get(i);
            int flyId = flyingShare.getPosition();
            if (flyId < 0) {
                // Negative positions are fly ids of new shares. Each one's index is the number of
                // list items after it plus the adapter size.
                int index = itemList.size() - 1 - i + getAdapter().size();
                bindFlyIdToIndex(flyId, index);
            }
        }
    }

    public void resumeTicker() {
        updateTicker();
    }

    public void stopTicker() {
        Logger.logInfo("flyTest", "stopTicker");
        if (ticker != null) {
            Logger.logInfo("flyTest", "stopTicker really");
            ticker.stop("FlyShareListHelper");
        }
    }

    /**
     * While media paths exist, a Ticker is created once, given a fresh callback each call and
     * fired at once. Otherwise any existing ticker is stopped.
     */
    private void updateTicker() {
        if (mediaPaths != null && mediaPaths.size() > 0) {
            if (ticker == null) {
                ticker = new Ticker();
            }
            ticker.setCallback(new Ticker.TickCallback() {

                @Override
                public void onTick() {
                    refreshMediaProgress();
                }
            });
            ticker.triggerNow();
        } else if (ticker != null) {
            ticker.stop("FlyingShareHelper");
        }
    }

    private void refreshMediaProgress() {
        for (int i = 0; i < mediaPaths.size(); i++) {
            int flyId = mediaPaths.keyAt(i);
            String mediaPath = mediaPaths.valueAt(i);
            double progress = QiniuUploader.getInstance().getProgress(mediaPath);
            // When progress is at most 1, the row range at the tracked index is updated with code
            // 265. SparseIntArray.get returns 0 for an untracked id.
            if (progress <= 1) {
                int index = flyIdToIndex.get(flyId);
                getAdapter().removeRange(index, 265);
            }
        }
    }

    /**
     * Only edit entries are shifted, in both maps; new items tracked only in flyIdToIndex keep
     * their index. Example: an edit at 7 with removeIndex 4 becomes 6, while one at 4 stays.
     */
    public void onItemRemoved(int removeIndex) {
        Logger.logInfo("flyTest", "onItemRemoved editingFlyId2Index.size" + "=" + editingFlyIdToIndex.size() + " item0=" + (editingFlyIdToIndex.size() > 0 ? editingFlyIdToIndex.valueAt(0) : -1));
        for (int i = 0; i < editingFlyIdToIndex.size(); i++) {
            int flyId = editingFlyIdToIndex.keyAt(i);
            int flyIndex = editingFlyIdToIndex.valueAt(i);
            Logger.logInfo("flyTest", "onItemRemoved check flyIndex=" + flyIndex + " removeIndex=" + removeIndex);
            if (flyIndex > removeIndex) {
                editingFlyIdToIndex.put(flyId, flyIndex - 1);
                flyIdToIndex.put(flyId, flyIndex - 1);
                Logger.logInfo("flyTest", "onItemRemoved update edit item from " + flyIndex + " to " + (flyIndex - 1));
            }
        }
    }
}
