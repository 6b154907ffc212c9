/*
 * Pairs a message id with its is_chosen flag, both bound to snake_case JSON keys and null when
 * absent.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ChatMessageIdItem {

    /**
     * 是否被选中
     */
    @SerializedName("is_chosen")
    private Boolean isChosen;

    /**
     * The message id is a String, the same type as the mid field of BaseChatMessage.
     */
    @SerializedName("message_mid")
    private String messageMid;

    public ChatMessageIdItem() {

    }

    /**
     * Copies both fields; a null source throws NullPointerException.
     */
    public ChatMessageIdItem(final ChatMessageIdItem items) {
        this.isChosen = items.getIsChosen();
        this.messageMid = items.getMessageMid();
    }

    public Boolean getIsChosen() {
        return isChosen;
    }

    public String getMessageMid() {
        return messageMid;
    }

    public void setIsChosen(final Boolean isChosen) {
        this.isChosen = isChosen;
    }

    public void setMessageMid(final String messageMid) {
        this.messageMid = messageMid;
    }

}
