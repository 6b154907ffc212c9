/*
 * Holds the common fields of a persistent chat room as Gson reads them: begin and end times, chat
 * records, creator, statistics and bookkeeping timestamps. It has the same fields as
 * PermaChatRoomResponse except title and description. The copy constructor rebuilds the records
 * list and the creator and statistics objects, so the copy does not share those containers with
 * its source. Strings and numbers are shared because they are immutable.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PermaChatRoomMixin {

    /**
     * chatBeginAt and chatEndAt stay raw strings; nothing here checks that the end comes after the
     * begin.
     */
    @SerializedName(value = "chat_begin_at")
    private String chatBeginAt;

    @SerializedName(value = "chat_end_at")
    private String chatEndAt;

    @SerializedName(value = "chat_records")
    private List<ChatRoomRecordItem> chatRecords;

    /**
     * chatRoomId and id come from the separate keys chat_room_id and id, and neither is derived
     * from the other.
     */
    @SerializedName(value = "chat_room_id")
    private Integer chatRoomId;

    @SerializedName(value = "created_at")
    private String createdAt;

    @SerializedName(value = "creator")
    private UserResponse creator;

    @SerializedName(value = "group_id")
    private Long groupId;

    @SerializedName(value = "id")
    private Integer id;

    @SerializedName(value = "statistics")
    private ChatRoomStatistics statistics;

    /**
     * uidCreator is a string kept apart from the creator object, and the two are not cross-checked
     * here.
     */
    @SerializedName(value = "uid_creator")
    private String uidCreator;

    @SerializedName(value = "updated_at")
    private String updatedAt;

    public PermaChatRoomMixin() {
    }

    /**
     * Requires a non-null other and a non-null chatRecords list, because the ArrayList copy
     * constructor throws NullPointerException on null. The ChatRoomRecordItem elements stay shared
     * with other.
     */
    public PermaChatRoomMixin(PermaChatRoomMixin other) {
        this.chatBeginAt = other.getChatBeginAt();
        this.chatEndAt = other.getChatEndAt();
        this.chatRecords = new ArrayList<ChatRoomRecordItem>(other.getChatRecords());
        this.chatRoomId = other.getChatRoomId();
        this.createdAt = other.getCreatedAt();
        // creator and statistics each get a new instance from their own class's copy constructor.
        this.creator = new UserResponse(other.getCreator());
        this.groupId = other.getGroupId();
        this.id = other.getId();
        this.statistics = new ChatRoomStatistics(other.getStatistics());
        this.uidCreator = other.getUidCreator();
        this.updatedAt = other.getUpdatedAt();
    }

    public String getChatBeginAt() {
        return chatBeginAt;
    }

    public String getChatEndAt() {
        return chatEndAt;
    }

    public List<ChatRoomRecordItem> getChatRecords() {
        return chatRecords;
    }

    public Integer getChatRoomId() {
        return chatRoomId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public UserResponse getCreator() {
        return creator;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Integer getId() {
        return id;
    }

    public ChatRoomStatistics getStatistics() {
        return statistics;
    }

    public String getUidCreator() {
        return uidCreator;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setChatBeginAt(String chatBeginAt) {
        this.chatBeginAt = chatBeginAt;
    }

    public void setChatEndAt(String chatEndAt) {
        this.chatEndAt = chatEndAt;
    }

    public void setChatRecords(List<ChatRoomRecordItem> chatRecords) {
        this.chatRecords = chatRecords;
    }

    public void setChatRoomId(Integer chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreator(UserResponse creator) {
        this.creator = creator;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setStatistics(ChatRoomStatistics statistics) {
        this.statistics = statistics;
    }

    public void setUidCreator(String uidCreator) {
        this.uidCreator = uidCreator;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
