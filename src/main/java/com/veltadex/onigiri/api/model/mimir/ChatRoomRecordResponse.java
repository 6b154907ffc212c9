/*
 * Models a full chat room record as Gson reads it. Its five keys are exactly those of
 * ChatRoomRecordItem (id, title, uid_creator) together with those of ChatRoomRecordExtraData
 * (creator, room), held flat in one object.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ChatRoomRecordResponse {

    /**
     * Object form of the creator, kept beside uidCreator; the two are set independently.
     */
    @SerializedName("creator")
    private UserResponse creator;

    @SerializedName("id")
    private Integer id;

    @SerializedName("room")
    private ChatRoomResponse room;

    @SerializedName("title")
    private String title;

    @SerializedName("uid_creator")
    private String uidCreator;

    public ChatRoomRecordResponse() {
    }

    /**
     * New UserResponse and ChatRoomResponse objects are built from the source's creator and room,
     * so the copy holds its own instances; the id, title and uid are immutable and passed by
     * reference.
     */
    public ChatRoomRecordResponse(ChatRoomRecordResponse chatRoomRecordResponse) {
        this.creator = new UserResponse(chatRoomRecordResponse.getCreator());
        this.id = chatRoomRecordResponse.getId();
        this.room = new ChatRoomResponse(chatRoomRecordResponse.getRoom());
        this.title = chatRoomRecordResponse.getTitle();
        this.uidCreator = chatRoomRecordResponse.getUidCreator();
    }

    public UserResponse getCreator() {
        return this.creator;
    }

    public Integer getId() {
        return this.id;
    }

    public ChatRoomResponse getRoom() {
        return this.room;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUidCreator() {
        return this.uidCreator;
    }

    public void setCreator(UserResponse creator) {
        this.creator = creator;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setRoom(ChatRoomResponse room) {
        this.room = room;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUidCreator(String uidCreator) {
        this.uidCreator = uidCreator;
    }
}
