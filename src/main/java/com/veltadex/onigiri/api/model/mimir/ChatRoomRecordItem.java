package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.a.c_2;

/**
 * Summary of a chat record as listed in ChatRoomMixin.chatRecords: id, title and creator uid. It
 * lacks the creator and room objects that ChatRoomRecordResponse carries.
 */
public class ChatRoomRecordItem {

    @c_2(a = "id")
    private Integer id;

    @c_2(a = "title")
    private String title;

    @c_2(a = "uid_creator")
    private String uidCreator;

    public ChatRoomRecordItem() {
    }

    public ChatRoomRecordItem(ChatRoomRecordItem chatRoomRecordItem) {
        this.id = chatRoomRecordItem.getId();
        this.title = chatRoomRecordItem.getTitle();
        this.uidCreator = chatRoomRecordItem.getUidCreator();
    }

    public Integer getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUidCreator() {
        return this.uidCreator;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUidCreator(String uidCreator) {
        this.uidCreator = uidCreator;
    }
}
