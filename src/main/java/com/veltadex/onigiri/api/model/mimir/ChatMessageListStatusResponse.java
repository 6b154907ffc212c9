/*
 * Holds two status flags for a message list, is_all and is_left, bound to JSON keys by Gson.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ChatMessageListStatusResponse {

    /**
     * Both flags are nullable Booleans, so absent keys read as null rather than false; callers
     * unboxing them must check first.
     */
    @SerializedName("is_all")
    private Boolean isAll;

    /**
     * 是否退出聊天室
     */
    @SerializedName("is_left")
    private Boolean isLeft;

    public ChatMessageListStatusResponse() {

    }

    /**
     * A null argument throws NullPointerException.
     */
    public ChatMessageListStatusResponse(final ChatMessageListStatusResponse items) {
        this.isAll = items.getIsAll();
        this.isLeft = items.getIsLeft();
    }

    public Boolean getIsAll() {
        return isAll;
    }

    public Boolean getIsLeft() {
        return isLeft;
    }

    public void setIsAll(final Boolean isAll) {
        this.isAll = isAll;
    }

    public void setIsLeft(final Boolean isLeft) {
        this.isLeft = isLeft;
    }

}
