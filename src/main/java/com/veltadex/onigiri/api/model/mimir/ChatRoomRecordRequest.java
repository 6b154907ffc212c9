package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.a.c_2;

/**
 * Holds only isChosen and messageMid. Both are immutable values, so the copy constructor shares
 * nothing mutable with its source.
 */
public class ChatRoomRecordRequest {

    @c_2(a = "is_chosen")
    private Boolean isChosen;

    @c_2(a = "message_mid")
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
