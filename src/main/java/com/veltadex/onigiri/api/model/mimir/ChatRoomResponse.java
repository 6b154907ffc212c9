/*
 * Represents a chat room as returned by the server, read by Gson from the snake_case keys in each
 * @SerializedName, with timing, pricing, visibility, counters, a creator, a record list and
 * statistics. Three fields are nested (chat_records, creator and statistics), and the rest are
 * Strings or boxed numbers and flags that stay null when their key is missing from the JSON. The
 * copy constructor creates new containers for the nested parts: a new ArrayList for the records,
 * and new UserResponse and ChatRoomStatistics objects built from the source's. The remaining
 * fields share immutable values with the source. Getters and setters pass references straight
 * through without copying.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomResponse {
    /**
     * chat_begin_at, chat_end_at, created_at, start_at and updated_at are all raw Strings; nothing
     * here parses them or checks that they come in order.
     */
    @SerializedName("chat_begin_at")
    private String chatBeginAt;
    @SerializedName("chat_end_at")
    private String chatEndAt;
    /**
     * Gson fills this list from a JSON array and leaves it null when the key is absent, a state
     * the copy constructor cannot handle.
     */
    @SerializedName("chat_records")
    private List<ChatRoomRecordItem> chatRecords;
    /**
     * chat_room_id and id are read into separate fields; this class neither links nor compares
     * them.
     */
    @SerializedName("chat_room_id")
    private Integer chatRoomId;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("creator")
    private UserResponse creator;
    @SerializedName("current_user_has_joined")
    private Boolean currentUserHasJoined;
    @SerializedName("description")
    private String description;
    @SerializedName("duration")
    private Integer duration;
    /**
     * group_id is a Long, while id and chat_room_id are Integers. A JSON value above 2147483647
     * therefore parses into groupId but fails to parse into either Integer id.
     */
    @SerializedName("group_id")
    private Long groupId;
    @SerializedName("has_chat_record")
    private Boolean hasChatRecord;
    @SerializedName("id")
    private Integer id;
    @SerializedName("in_silence")
    private Boolean inSilence;
    @SerializedName("is_auto_publish")
    private Boolean isAutoPublish;
    @SerializedName("is_check")
    private Boolean isCheck;
    @SerializedName("is_perma")
    private Boolean isPerma;
    @SerializedName("is_public")
    private Boolean isPublic;
    /**
     * left_count, time_left and total_count are stored exactly as sent; no arithmetic or relation
     * between them is enforced here.
     */
    @SerializedName("left_count")
    private Integer leftCount;
    @SerializedName("member_price")
    private Integer memberPrice;
    @SerializedName("public_price")
    private Integer publicPrice;
    @SerializedName("speaker_intro")
    private String speakerIntro;
    @SerializedName("stalls_count")
    private Integer stallsCount;
    @SerializedName("start_at")
    private String startAt;
    /**
     * This nested object gets its own instance in a copy, through ChatRoomStatistics's copy
     * constructor.
     */
    @SerializedName("statistics")
    private ChatRoomStatistics statistics;
    @SerializedName("status")
    private String status;
    @SerializedName("time_left")
    private Integer timeLeft;
    @SerializedName("title")
    private String title;
    @SerializedName("total_count")
    private Integer totalCount;
    @SerializedName("uid_creator")
    private String uidCreator;
    @SerializedName("updated_at")
    private String updatedAt;

    public ChatRoomResponse() {
    }

    /**
     * Precondition: that.getChatRecords() must be non-null, because ArrayList's collection
     * constructor throws NullPointerException on null. The new list holds the same
     * ChatRoomRecordItem references as the source. For example, a source with 3 records yields a
     * copy with its own 3-element list whose elements are those same 3 objects. Adding to or
     * removing from one list leaves the other unchanged, but changing an item is seen through
     * both.
     */
    public ChatRoomResponse(ChatRoomResponse that) {
        this.chatBeginAt = that.getChatBeginAt();
        this.chatEndAt = that.getChatEndAt();
        this.chatRecords = new ArrayList<>(that.getChatRecords());
        this.chatRoomId = that.getChatRoomId();
        this.createdAt = that.getCreatedAt();
        // A new UserResponse is built from the source's creator, so the two responses do not share
        // that object; whether a null creator is accepted depends on UserResponse's constructor.
        this.creator = new UserResponse(that.getCreator());
        this.currentUserHasJoined = that.getCurrentUserHasJoined();
        this.description = that.getDescription();
        this.duration = that.getDuration();
        this.groupId = that.getGroupId();
        this.hasChatRecord = that.getHasChatRecord();
        this.id = that.getId();
        this.inSilence = that.getInSilence();
        this.isAutoPublish = that.getIsAutoPublish();
        this.isCheck = that.getIsCheck();
        this.isPerma = that.getIsPerma();
        this.isPublic = that.getIsPublic();
        this.leftCount = that.getLeftCount();
        this.memberPrice = that.getMemberPrice();
        this.publicPrice = that.getPublicPrice();
        this.speakerIntro = that.getSpeakerIntro();
        this.stallsCount = that.getStallsCount();
        this.startAt = that.getStartAt();
        // ChatRoomStatistics's copy constructor calls getters on its argument, so a source whose
        // statistics is null makes this line throw NullPointerException.
        this.statistics = new ChatRoomStatistics(that.getStatistics());
        this.status = that.getStatus();
        this.timeLeft = that.getTimeLeft();
        this.title = that.getTitle();
        this.totalCount = that.getTotalCount();
        this.uidCreator = that.getUidCreator();
        this.updatedAt = that.getUpdatedAt();
    }

    public String getChatBeginAt() {
        return this.chatBeginAt;
    }

    public String getChatEndAt() {
        return this.chatEndAt;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this
     * response.
     */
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

    /**
     * Returns null when the key was missing. To treat null as false, test with Boolean.TRUE.equals
     * rather than unboxing.
     */
    public Boolean getCurrentUserHasJoined() {
        return this.currentUserHasJoined;
    }

    public String getDescription() {
        return this.description;
    }

    public Integer getDuration() {
        return this.duration;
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

    public Boolean getIsAutoPublish() {
        return this.isAutoPublish;
    }

    public Boolean getIsCheck() {
        return this.isCheck;
    }

    public Boolean getIsPerma() {
        return this.isPerma;
    }

    public Boolean getIsPublic() {
        return this.isPublic;
    }

    public Integer getLeftCount() {
        return this.leftCount;
    }

    public Integer getMemberPrice() {
        return this.memberPrice;
    }

    public Integer getPublicPrice() {
        return this.publicPrice;
    }

    public String getSpeakerIntro() {
        return this.speakerIntro;
    }

    public Integer getStallsCount() {
        return this.stallsCount;
    }

    public String getStartAt() {
        return this.startAt;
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

    public String getTitle() {
        return this.title;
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
     * Stores the caller's list reference as is, so the caller's later changes to that list show
     * through getChatRecords.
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

    /**
     * Unlike the copy constructor, this keeps the caller's object, so the caller and this response
     * share it.
     */
    public void setCreator(UserResponse creator) {
        this.creator = creator;
    }

    public void setCurrentUserHasJoined(Boolean currentUserHasJoined) {
        this.currentUserHasJoined = currentUserHasJoined;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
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

    public void setIsAutoPublish(Boolean isAutoPublish) {
        this.isAutoPublish = isAutoPublish;
    }

    public void setIsCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setIsPerma(Boolean isPerma) {
        this.isPerma = isPerma;
    }

    public void setIsPublic(Boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setLeftCount(Integer leftCount) {
        this.leftCount = leftCount;
    }

    public void setMemberPrice(Integer memberPrice) {
        this.memberPrice = memberPrice;
    }

    public void setPublicPrice(Integer publicPrice) {
        this.publicPrice = publicPrice;
    }

    public void setSpeakerIntro(String speakerIntro) {
        this.speakerIntro = speakerIntro;
    }

    public void setStallsCount(Integer stallsCount) {
        this.stallsCount = stallsCount;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    /**
     * The given statistics object is shared with the caller, not copied.
     */
    public void setStatistics(ChatRoomStatistics statistics) {
        this.statistics = statistics;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimeLeft(Integer timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setTitle(String title) {
        this.title = title;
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
