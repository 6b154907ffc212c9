/*
 * Holds the single is_subscribed Boolean read via Gson; it stays null when the key is missing, so
 * a null result is not the same as false.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * 用户状态信息
 */

public class UserStatusResponse {

    @SerializedName("is_subscribed")
    private Boolean isSubscribed;

    public UserStatusResponse() {
    }

    public UserStatusResponse(UserStatusResponse userStatusResponse) {
        this.isSubscribed = userStatusResponse.getIsSubscribed();
    }

    public Boolean getIsSubscribed() {
        return this.isSubscribed;
    }

    public void setIsSubscribed(Boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

}
