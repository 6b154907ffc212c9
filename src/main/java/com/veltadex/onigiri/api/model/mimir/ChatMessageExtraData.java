/*
 * Holds a single nullable flag from the JSON key is_chosen; the copy constructor copies it and
 * throws NullPointerException when given null.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ChatMessageExtraData {

    /**
     * 是否被选中
     */
    @SerializedName("is_chosen")
    private Boolean isChosen;

    public ChatMessageExtraData() {

    }

    public ChatMessageExtraData(final ChatMessageExtraData items) {
        this.isChosen = items.getIsChosen();
    }

    public Boolean getIsChosen() {
        return isChosen;
    }

    public void setIsChosen(final Boolean isChosen) {
        this.isChosen = isChosen;
    }

}
