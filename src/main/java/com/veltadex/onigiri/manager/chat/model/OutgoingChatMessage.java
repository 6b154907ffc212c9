package com.veltadex.onigiri.manager.chat.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.veltadex.onigiri.api.model.mimir.ChatMessageResponse;
import com.veltadex.onigiri.api.model.mimir.ChatReply;

/**
 * A message this client sends: a ChatMessageResponse that carries the temp id the sender picked.
 * The server's echo of the message keeps temp_id, which is how the sender recognises its own message.
 */
public class OutgoingChatMessage extends ChatMessageResponse {

    @SerializedName("temp_id")
    private String tempId;

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    /** The quoted message as JSON (a ChatMessageResponse or ChatReply); kept as its ChatReply. */
    public void setRelatedMessage(String json) {
        setRelatedMessage(json == null ? null : new Gson().fromJson(json, ChatReply.class));
    }
}
