package com.veltadex.onigiri.event;

import com.veltadex.onigiri.api.model.mimir.TagResponse;

/**
 * A tag of a group was added (add), renamed (update; order is its count, -1 to take the tag's) or
 * deleted (neither).
 */
public class TagEvent {

    public long groupId;
    public boolean add;
    public boolean update;
    public int id;
    public int order = -1;
    public TagResponse tag;
}
