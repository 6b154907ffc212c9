package com.veltadex.onigiri.event;

import com.veltadex.onigiri.api.model.mimir.GroupResponse;

/**
 * A group changed: its new data (group), its new monthly price (index, -1 when unchanged), or a
 * request to reload its list (refresh).
 */
public class GroupEvent {

    public long groupId;
    public GroupResponse group;
    public int index = -1;
    public boolean refresh;
}
