package com.veltadex.onigiri.manager.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a setting query, and the room setting event (33).
 */
public class ChatSettingResponse {

    @SerializedName("result")
    private Boolean result;

    public Boolean getResult() {
        return result;
    }
}
