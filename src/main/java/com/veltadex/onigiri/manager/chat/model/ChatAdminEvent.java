/*
 * Gson fills uid and role from the info payload; a key missing from the JSON leaves its getter
 * returning null.
 */
package com.veltadex.onigiri.manager.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * A moderator change in the room (event 32).
 */
public class ChatAdminEvent {

    @SerializedName("uid")
    private String uid;

    @SerializedName("role")
    private String role;

    public String getUid() {
        return uid;
    }

    public String getRole() {
        return role;
    }
}
