/*
 * Models a chat room as Gson reads it: its ids, creator, timing strings, flags, counters,
 * statistics and a list of record summaries. Timestamps are kept as raw strings, and nothing here
 * parses them or checks the begin time against the end time. Nested parts use their own types:
 * UserResponse for the creator, ChatRoomStatistics for the statistics and ChatRoomRecordItem for
 * each record. The copy constructor builds new instances of those containers and passes immutable
 * values across by reference.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomMixin {

    /**
     * Stored exactly as the JSON gave it; no format is enforced, and chatEndAt is not checked to
     * come after it.
     */
    @SerializedName("chat_begin_at")
    private String chatBeginAt;

    @SerializedName("chat_end_at")
    private String chatEndAt;

    /**
     * Each entry carries only an id, a title and a creator uid; the fuller record, with creator
     * and room objects, is ChatRoomRecordResponse.
     */
    @SerializedName("chat_records")
    private List<ChatRoomRecordItem> chatRecords;

    /**
     * Kept next to id as a separate key; nothing here ties the two values together.
     */
    @SerializedName("chat_room_id")
    private Integer chatRoomId;

    @SerializedName("created_at")
    private String createdAt;

    /**
     * Object form of the creator, kept next to the uidCreator string; setting one does not update
     * the other.
     */
    @SerializedName("creator")
    private UserResponse creator;

    /**
     * Like every flag here, a Boolean, so an absent key reads as null, which is neither true nor
     * false.
     */
    @SerializedName("current_user_has_joined")
    private Boolean currentUserHasJoined;

    @SerializedName("group_id")
    private Long groupId;

    @SerializedName("has_chat_record")
    private Boolean hasChatRecord;

    @SerializedName("id")
    private Integer id;

    @SerializedName("in_silence")
    private Boolean inSilence;

    @SerializedName("is_check")
    private Boolean isCheck;

    @SerializedName("is_perma")
    private Boolean isPerma;

    /**
     * leftCount, timeLeft and totalCount are plain Integers with no bounds checks, so zero,
     * negative or null values pass through unchanged.
     */
    @SerializedName("left_count")
    private Integer leftCount;

    @SerializedName("statistics")
    private ChatRoomStatistics statistics;

    @SerializedName("status")
    private String status;

    @SerializedName("time_left")
    private Integer timeLeft;

    @SerializedName("total_count")
    private Integer totalCount;

    @SerializedName("uid_creator")
    private String uidCreator;

    @SerializedName("updated_at")
    private String updatedAt;

    public ChatRoomMixin() {
    }

    /**
     * Strings, Booleans and boxed numbers are immutable, so their references are copied; the three
     * mutable parts, which are the record list, the creator and the statistics, get new objects.
     */
    public ChatRoomMixin(ChatRoomMixin chatRoomMixin) {
        this.chatBeginAt = chatRoomMixin.getChatBeginAt();
        this.chatEndAt = chatRoomMixin.getChatEndAt();
        // A shallow ArrayList copy: the list itself is new, but its ChatRoomRecordItem entries are
        // the same instances as in the source.
        this.chatRecords = new ArrayList<>(chatRoomMixin.getChatRecords());
        this.chatRoomId = chatRoomMixin.getChatRoomId();
        this.createdAt = chatRoomMixin.getCreatedAt();
        // Relies on UserResponse and ChatRoomStatistics each having a constructor that takes an
        // instance of its own type; how deep those copies go is decided by those classes.
        this.creator = new UserResponse(chatRoomMixin.getCreator());
        this.currentUserHasJoined = chatRoomMixin.getCurrentUserHasJoined();
        this.groupId = chatRoomMixin.getGroupId();
        this.hasChatRecord = chatRoomMixin.getHasChatRecord();
        this.id = chatRoomMixin.getId();
        this.inSilence = chatRoomMixin.getInSilence();
        this.isCheck = chatRoomMixin.getIsCheck();
        this.isPerma = chatRoomMixin.getIsPerma();
        this.leftCount = chatRoomMixin.getLeftCount();
        this.statistics = new ChatRoomStatistics(chatRoomMixin.getStatistics());
        this.status = chatRoomMixin.getStatus();
        this.timeLeft = chatRoomMixin.getTimeLeft();
        this.totalCount = chatRoomMixin.getTotalCount();
        this.uidCreator = chatRoomMixin.getUidCreator();
        this.updatedAt = chatRoomMixin.getUpdatedAt();
    }

    public String getChatBeginAt() {
        return this.chatBeginAt;
    }

    public String getChatEndAt() {
        return this.chatEndAt;
    }

    public List<ChatRoomRecordItem> getChatRecords() {
        return this.chatRecords;
    }

    public Integer getChatRoomId() {
        return this.chatRoomId;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public UserResponse getCreator() {
        return this.creator;
    }

    public Boolean getCurrentUserHasJoined() {
        return this.currentUserHasJoined;
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public Boolean getHasChatRecord() {
        return this.hasChatRecord;
    }

    public Integer getId() {
        return this.id;
    }

    public Boolean getInSilence() {
        return this.inSilence;
    }

    public Boolean getIsCheck() {
        return this.isCheck;
    }

    public Boolean getIsPerma() {
        return this.isPerma;
    }

    public Integer getLeftCount() {
        return this.leftCount;
    }

    public ChatRoomStatistics getStatistics() {
        return this.statistics;
    }

    public String getStatus() {
        return this.status;
    }

    public Integer getTimeLeft() {
        return this.timeLeft;
    }

    public Integer getTotalCount() {
        return this.totalCount;
    }

    public String getUidCreator() {
        return this.uidCreator;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    public void setChatBeginAt(String chatBeginAt) {
        this.chatBeginAt = chatBeginAt;
    }

    public void setChatEndAt(String chatEndAt) {
        this.chatEndAt = chatEndAt;
    }

    /**
     * Stores the caller's list itself; copying into a new list happens only in the copy
     * constructor.
     */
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

    public void setCurrentUserHasJoined(Boolean currentUserHasJoined) {
        this.currentUserHasJoined = currentUserHasJoined;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setHasChatRecord(Boolean hasChatRecord) {
        this.hasChatRecord = hasChatRecord;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInSilence(Boolean inSilence) {
        this.inSilence = inSilence;
    }

    public void setIsCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setIsPerma(Boolean isPerma) {
        this.isPerma = isPerma;
    }

    public void setLeftCount(Integer leftCount) {
        this.leftCount = leftCount;
    }

    public void setStatistics(ChatRoomStatistics statistics) {
        this.statistics = statistics;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimeLeft(Integer timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public void setUidCreator(String uidCreator) {
        this.uidCreator = uidCreator;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
