package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class UnreadNotificationCount {

    @SerializedName(value = "avatar")
    private UserAvatar avatar;

    @SerializedName(value = "count")
    private Integer count;

    public UnreadNotificationCount() {
    }

    public UnreadNotificationCount(UnreadNotificationCount unreadNotificationCount) {
        // The avatar is copied through UserAvatar's copy constructor, so source and copy hold
        // separate avatar objects. count is an immutable Integer.
        this.avatar = new UserAvatar(unreadNotificationCount.getAvatar());
        this.count = unreadNotificationCount.getCount();
    }

    public UserAvatar getAvatar() {
        return avatar;
    }

    public Integer getCount() {
        return count;
    }

    public void setAvatar(UserAvatar avatar) {
        this.avatar = avatar;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

}
