/*
 * Holds six message keys that Gson reads and writes: the chat room and group ids, the message id,
 * the author uid, and the created and modified timestamps, which are kept as raw strings and never
 * parsed. Each key also appears, under the same JSON name, in ChatMessageResponse, but none of
 * these classes extends another, so each declares its own field.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ChatMessageMixin {

    /**
     * Boxed types let a key that is missing from the JSON stay null instead of reading as zero or
     * false.
     */
    @SerializedName("chat_room_id")
    private Integer chatRoomId;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("group_id")
    private Long groupId;

    @SerializedName("id")
    private Integer id;

    @SerializedName("modified_at")
    private String modifiedAt;

    @SerializedName("uid_author")
    private String uidAuthor;

    public ChatMessageMixin() {
    }

    /**
     * All six fields are Strings or boxed numbers, which are immutable, so copying the references
     * gives an object whose setters never touch the source.
     */
    public ChatMessageMixin(ChatMessageMixin chatMessageMixin) {
        this.chatRoomId = chatMessageMixin.getChatRoomId();
        this.createdAt = chatMessageMixin.getCreatedAt();
        this.groupId = chatMessageMixin.getGroupId();
        this.id = chatMessageMixin.getId();
        this.modifiedAt = chatMessageMixin.getModifiedAt();
        this.uidAuthor = chatMessageMixin.getUidAuthor();
    }

    public Integer getChatRoomId() {
        return this.chatRoomId;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public Integer getId() {
        return this.id;
    }

    public String getModifiedAt() {
        return this.modifiedAt;
    }

    public String getUidAuthor() {
        return this.uidAuthor;
    }

    public void setChatRoomId(Integer chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setUidAuthor(String uidAuthor) {
        this.uidAuthor = uidAuthor;
    }
}
