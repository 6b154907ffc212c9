/*
 * Wraps just the owned_group list of UserCardGroup entries read through Gson; the copy constructor
 * gives a new list holding the same group objects.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户拥有的小组
 */

public class UserOwnedGroupItem {

    @SerializedName("owned_group")
    private List<UserCardGroup> ownedGroup;

    public UserOwnedGroupItem() {
    }

    public UserOwnedGroupItem(UserOwnedGroupItem userOwnedGroupItem) {
        // Throws NullPointerException if the source list is null.
        this.ownedGroup = new ArrayList<>(userOwnedGroupItem.getOwnedGroup());
    }

    public List<UserCardGroup> getOwnedGroup() {
        return this.ownedGroup;
    }

    public void setOwnedGroup(List<UserCardGroup> ownedGroup) {
        this.ownedGroup = ownedGroup;
    }

}
