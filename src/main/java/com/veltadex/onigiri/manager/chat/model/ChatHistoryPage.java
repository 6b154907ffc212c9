package com.veltadex.onigiri.manager.chat.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.onigiri.api.model.mimir.ChatMessageResponse;

import java.util.List;

/**
 * One page of a room's history, newest message first, with the ids of its first and last message.
 */
public class ChatHistoryPage {

    @SerializedName("messages")
    private List<ChatMessageResponse> messages;

    @SerializedName("first_message_id")
    private int firstMessageId;

    @SerializedName("last_message_id")
    private int lastMessageId;

    public List<ChatMessageResponse> getMessages() {
        return messages;
    }

    public int getFirstMessageId() {
        return firstMessageId;
    }

    public int getLastMessageId() {
        return lastMessageId;
    }
}
