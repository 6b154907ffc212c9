/*
 * Wraps a single ChatReply under the related_message key, and its copy constructor passes that
 * reply to ChatReply's copy constructor so the copy owns a new ChatReply.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ChatReplyItem {

    @SerializedName("related_message")
    private ChatReply relatedMessage;

    public ChatReplyItem() {
    }

    public ChatReplyItem(ChatReplyItem chatReplyItem) {
        this.relatedMessage = new ChatReply(chatReplyItem.getRelatedMessage());
    }

    public ChatReply getRelatedMessage() {
        return this.relatedMessage;
    }

    public void setRelatedMessage(ChatReply relatedMessage) {
        this.relatedMessage = relatedMessage;
    }
}
