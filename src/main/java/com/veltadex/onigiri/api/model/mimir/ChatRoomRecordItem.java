/*
 * Summarises one chat room record by its id, title and creator uid; ChatRoomMixin holds a list of
 * these under chat_records.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ChatRoomRecordItem {

    @SerializedName("id")
    private Integer id;

    @SerializedName("title")
    private String title;

    @SerializedName("uid_creator")
    private String uidCreator;

    public ChatRoomRecordItem() {
    }

    /**
     * All three fields are immutable values, so copying each reference is enough for the new item
     * to be changed without touching the source.
     */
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
