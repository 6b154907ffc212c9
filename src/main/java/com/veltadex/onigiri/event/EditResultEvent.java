package com.veltadex.onigiri.event;

import com.veltadex.onigiri.manager.FlyingItemManager;

/**
 * A topic being sent (flyId) changed state: sent (success), failed, or sent again (hasNotify).
 * flyTag is FlyingItemManager's type of the item (1 topics, 3 timed topics).
 */
public class EditResultEvent {

    public int flyTag;
    public long groupId;
    public boolean success;
    public boolean hasNotify;
    public int flyId;
    public FlyingItemManager.FlyingItem item;

    public EditResultEvent(int flyTag, long groupId) {
        this.flyTag = flyTag;
        this.groupId = groupId;
    }
}
