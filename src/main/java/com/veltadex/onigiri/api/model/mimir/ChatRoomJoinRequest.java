/*
 * Gson writes this body as a JSON object whose only key, "user_id", carries the id of the user who
 * joins the chat room.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a chat room join.
 */
public class ChatRoomJoinRequest {

    @SerializedName("user_id")
    private String userId;

    public ChatRoomJoinRequest() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
