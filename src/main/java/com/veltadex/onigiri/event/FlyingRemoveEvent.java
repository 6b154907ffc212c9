package com.veltadex.onigiri.event;

import com.veltadex.onigiri.manager.FlyingItemManager;

/**
 * A new topic (flyId) started being sent; the lists of its group and type (flyTag) add its row.
 */
public class FlyingRemoveEvent {

    public int flyTag;
    public long groupId;
    public int flyId;
    public FlyingItemManager.FlyingItem item;

    public FlyingRemoveEvent(int flyTag, long groupId) {
        this.flyTag = flyTag;
        this.groupId = groupId;
    }
}
