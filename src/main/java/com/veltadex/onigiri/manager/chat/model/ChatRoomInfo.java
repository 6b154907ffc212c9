package com.veltadex.onigiri.manager.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * A room's name with the message a recall took out of it (event 19, and the reply to a recall).
 */
public class ChatRoomInfo {

    @SerializedName("name")
    private String name;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("message_id")
    private String messageId;

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMessageId() {
        return messageId;
    }
}
