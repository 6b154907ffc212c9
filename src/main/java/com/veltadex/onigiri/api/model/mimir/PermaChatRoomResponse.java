/*
 * Describes a persistent chat room sent through JSON, with the PermaChatRoomMixin fields plus a
 * title and a description. Gson fills it through the no-argument constructor and the snake_case
 * names in the annotations. The setters and the copy constructor are the other ways to fill it.
 * Copying gives the new object its own records list, creator and statistics. Strings and boxed
 * numbers are shared because they cannot change.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PermaChatRoomResponse {

    @SerializedName(value = "chat_begin_at")
    private String chatBeginAt;

    @SerializedName(value = "chat_end_at")
    private String chatEndAt;

    @SerializedName(value = "chat_records")
    private List<ChatRoomRecordItem> chatRecords;

    @SerializedName(value = "chat_room_id")
    private Integer chatRoomId;

    /**
     * createdAt, updatedAt and the chat begin and end times are all unparsed strings; this class
     * does no date handling.
     */
    @SerializedName(value = "created_at")
    private String createdAt;

    /**
     * creator holds the full user object while uidCreator keeps the creator's uid string. Both are
     * stored as sent and never compared.
     */
    @SerializedName(value = "creator")
    private UserResponse creator;

    @SerializedName(value = "description")
    private String description;

    @SerializedName(value = "group_id")
    private Long groupId;

    @SerializedName(value = "id")
    private Integer id;

    @SerializedName(value = "statistics")
    private ChatRoomStatistics statistics;

    /**
     * title and description are the two fields this class has beyond PermaChatRoomMixin.
     */
    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "uid_creator")
    private String uidCreator;

    @SerializedName(value = "updated_at")
    private String updatedAt;

    public PermaChatRoomResponse() {
    }

    /**
     * Requires a non-null other whose chatRecords is also non-null, because the ArrayList copy
     * constructor throws NullPointerException on null.
     */
    public PermaChatRoomResponse(PermaChatRoomResponse other) {
        this.chatBeginAt = other.getChatBeginAt();
        this.chatEndAt = other.getChatEndAt();
        // The new list holds the same ChatRoomRecordItem objects as other's, so only adding or
        // removing records stays local to the copy.
        this.chatRecords = new ArrayList<ChatRoomRecordItem>(other.getChatRecords());
        this.chatRoomId = other.getChatRoomId();
        this.createdAt = other.getCreatedAt();
        // A new UserResponse is built from other's creator, so the copy does not share the creator
        // object.
        this.creator = new UserResponse(other.getCreator());
        this.description = other.getDescription();
        this.groupId = other.getGroupId();
        this.id = other.getId();
        // Likewise a separate ChatRoomStatistics instance, not the one other holds.
        this.statistics = new ChatRoomStatistics(other.getStatistics());
        this.title = other.getTitle();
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

    public String getDescription() {
        return description;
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

    public String getTitle() {
        return title;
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

    public void setDescription(String description) {
        this.description = description;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUidCreator(String uidCreator) {
        this.uidCreator = uidCreator;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
