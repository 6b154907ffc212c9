/*
 * Holds two keys for a chat room record request, a message mid and an is_chosen flag, which Gson
 * reads and writes.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ChatRoomRecordRequest {

    /**
     * A Boolean, so the flag can be left null; a default Gson instance leaves a null field out of
     * the JSON it writes.
     */
    @SerializedName("is_chosen")
    private Boolean isChosen;

    @SerializedName("message_mid")
    private String messageMid;

    public ChatRoomRecordRequest() {
    }

    public ChatRoomRecordRequest(ChatRoomRecordRequest chatRoomRecordRequest) {
        this.isChosen = chatRoomRecordRequest.getIsChosen();
        this.messageMid = chatRoomRecordRequest.getMessageMid();
    }

    public Boolean getIsChosen() {
        return this.isChosen;
    }

    public String getMessageMid() {
        return this.messageMid;
    }

    public void setIsChosen(Boolean isChosen) {
        this.isChosen = isChosen;
    }

    public void setMessageMid(String messageMid) {
        this.messageMid = messageMid;
    }
}
