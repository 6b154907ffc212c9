package com.veltadex.onigiri.manager.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * A member's or the room's state change (events 20 to 22; 22 is the room closing).
 */
public class ChatMemberStatus {

    @SerializedName("uid")
    private String uid;

    @SerializedName("status")
    private String status;

    public String getUid() {
        return uid;
    }

    public String getStatus() {
        return status;
    }
}
