package com.veltadex.onigiri.manager.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a mute or unmute request.
 */
public class ChatFlagResponse {

    @SerializedName("result")
    private Boolean result;

    public Boolean getResult() {
        return result;
    }
}
