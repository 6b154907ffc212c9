/*
 * Pairs the creator of a chat room record with the room itself, as a UserResponse and a
 * ChatRoomResponse that Gson reads under the creator and room keys.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ChatRoomRecordExtraData {

    @SerializedName("creator")
    private UserResponse creator;

    @SerializedName("room")
    private ChatRoomResponse room;

    public ChatRoomRecordExtraData() {
    }

    /**
     * Builds new creator and room objects through their own copy constructors instead of sharing
     * the source's instances.
     */
    public ChatRoomRecordExtraData(ChatRoomRecordExtraData chatRoomRecordExtraData) {
        this.creator = new UserResponse(chatRoomRecordExtraData.getCreator());
        this.room = new ChatRoomResponse(chatRoomRecordExtraData.getRoom());
    }

    public UserResponse getCreator() {
        return this.creator;
    }

    public ChatRoomResponse getRoom() {
        return this.room;
    }

    public void setCreator(UserResponse creator) {
        this.creator = creator;
    }

    public void setRoom(ChatRoomResponse room) {
        this.room = room;
    }
}
