/*
 * Wraps a single object decoded from the group key; the copy constructor hands it to
 * PrivilegeGroup's own copy constructor instead of sharing it.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ShareGroupItem {

    /**
     * 小组
     */
    @SerializedName(value = "group")
    private PrivilegeGroup group;

    public ShareGroupItem() {
    }

    public ShareGroupItem(ShareGroupItem group) {
        this.group = new PrivilegeGroup(group.getGroup());
    }

    public PrivilegeGroup getGroup() {
        return group;
    }

    public void setGroup(PrivilegeGroup group) {
        this.group = group;
    }
}
