package com.veltadex.onigiri.manager.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * A member was muted (event 17) or unmuted (event 18).
 */
public class ChatKickEvent {

    @SerializedName("uid")
    private String uid;

    @SerializedName("nickname")
    private String nickname;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }
}
