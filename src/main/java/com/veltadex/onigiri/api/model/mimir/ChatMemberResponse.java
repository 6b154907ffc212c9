/*
 * Gson model of one chat room membership: room, group, order and record ids, role, user id, mute
 * and stall flags and two timestamps, each bound to a snake_case JSON key. ChatMemberItem holds
 * one of these and copies it through the copy constructor here, which duplicates all ten fields.
 * As every field is a boxed type or String, the copy is independent of the source.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ChatMemberResponse {

    /**
     * Integer while group_id is Long; Gson rejects a room id outside int range.
     */
    @SerializedName("chat_room_id")
    private Integer chatRoomId;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("group_id")
    private Long groupId;

    @SerializedName("id")
    private Integer id;

    /**
     * 是否被禁言
     */
    @SerializedName("is_prisoner")
    private Boolean isPrisoner;

    /**
     * 是否解锁摊位
     */
    @SerializedName("is_stalls")
    private Boolean isStalls;

    @SerializedName("order_id")
    private Integer orderId;

    /**
     * Role is a free string; this class does not restrict it to a fixed set of values.
     */
    @SerializedName("role")
    private String role;

    @SerializedName("uid")
    private String uid;

    @SerializedName("updated_at")
    private String updatedAt;

    public ChatMemberResponse() {

    }

    /**
     * Throws NullPointerException for a null source, which is how ChatMemberItem's copy fails when
     * its member is null.
     */
    public ChatMemberResponse(final ChatMemberResponse items) {
        this.chatRoomId = items.getChatRoomId();
        this.createdAt = items.getCreatedAt();
        this.groupId = items.getGroupId();
        this.id = items.getId();
        this.isPrisoner = items.getIsPrisoner();
        this.isStalls = items.getIsStalls();
        this.orderId = items.getOrderId();
        this.role = items.getRole();
        this.uid = items.getUid();
        this.updatedAt = items.getUpdatedAt();
    }

    public Integer getChatRoomId() {
        return chatRoomId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Integer getId() {
        return id;
    }

    /**
     * May return null when is_prisoner was absent from the JSON, so unboxing it directly into a
     * boolean can throw.
     */
    public Boolean getIsPrisoner() {
        return isPrisoner;
    }

    public Boolean getIsStalls() {
        return isStalls;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public String getRole() {
        return role;
    }

    public String getUid() {
        return uid;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setChatRoomId(final Integer chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setCreatedAt(final String createdAt) {
        this.createdAt = createdAt;
    }

    public void setGroupId(final Long groupId) {
        this.groupId = groupId;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setIsPrisoner(final Boolean isPrisoner) {
        this.isPrisoner = isPrisoner;
    }

    public void setIsStalls(final Boolean isStalls) {
        this.isStalls = isStalls;
    }

    public void setOrderId(final Integer orderId) {
        this.orderId = orderId;
    }

    public void setRole(final String role) {
        this.role = role;
    }

    public void setUid(final String uid) {
        this.uid = uid;
    }

    public void setUpdatedAt(final String updatedAt) {
        this.updatedAt = updatedAt;
    }
    
}
