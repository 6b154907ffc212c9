package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.a.c_2;

/**
 * 用户状态信息
 */

public class UserStatusResponse {

    @c_2(a = "is_subscribed")
    private Boolean isSubscribed;

    public UserStatusResponse() {
    }

    public UserStatusResponse(UserStatusResponse userStatusResponse) {
        this.isSubscribed = userStatusResponse.getIsSubscribed();
    }

    /**
     * Returns null when the field was never set, and unboxing that to boolean throws
     * NullPointerException.
     */
    public Boolean getIsSubscribed() {
        return this.isSubscribed;
    }

    public void setIsSubscribed(Boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

}
