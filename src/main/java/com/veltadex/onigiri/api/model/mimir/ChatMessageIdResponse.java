/*
 * Carries the same message id and is_chosen fields as ChatMessageIdItem plus a role string, each
 * bound to a JSON key and left null when absent.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ChatMessageIdResponse {

    /**
     * 是否被选中
     */
    @SerializedName("is_chosen")
    private Boolean isChosen;

    @SerializedName("message_mid")
    private String messageMid;

    @SerializedName("role")
    private String role;

    public ChatMessageIdResponse() {

    }

    /**
     * Copies all three fields; they are immutable, so the copy is independent, and a null source
     * throws NullPointerException.
     */
    public ChatMessageIdResponse(final ChatMessageIdResponse items) {
        this.isChosen = items.getIsChosen();
        this.messageMid = items.getMessageMid();
        this.role = items.getRole();
    }

    public Boolean getIsChosen() {
        return isChosen;
    }

    public String getMessageMid() {
        return messageMid;
    }

    public String getRole() {
        return role;
    }

    public void setIsChosen(final Boolean isChosen) {
        this.isChosen = isChosen;
    }

    public void setMessageMid(final String messageMid) {
        this.messageMid = messageMid;
    }

    public void setRole(final String role) {
        this.role = role;
    }

}
