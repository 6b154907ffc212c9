package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.a.c_2;

/**
 * Holds the same member fields as MemberUserResponse, without the nested user and with replyCount
 * added. The two classes are unrelated types, so one cannot be passed where the other is expected.
 */
public class MemberWithReplyCountResponse {

    public MemberWithReplyCountResponse() {
    }

    /**
     * Copy constructor; another must not be null. Every field is a string or boxed value, so the
     * copy shares no mutable state with the source.
     */
    public MemberWithReplyCountResponse(MemberWithReplyCountResponse another) {
        this.createdAt = another.getCreatedAt();
        this.endAt = another.getEndAt();
        this.groupId = another.getGroupId();
        this.id = another.getId();
        this.isEffective = another.getIsEffective();
        this.isPrisoner = another.getIsPrisoner();
        this.jailAt = another.getJailAt();
        this.replyCount = another.getReplyCount();
        this.role = another.getRole();
        this.uid = another.getUid();
    }

    @c_2(a = "created_at")
    private String createdAt;

    @c_2(a = "end_at")
    private String endAt;

    @c_2(a = "group_id")
    private Long groupId;

    @c_2(a = "id")
    private Integer id;

    @c_2(a = "is_effective")
    private Boolean isEffective;

    @c_2(a = "is_prisoner")
    private Boolean isPrisoner;

    @c_2(a = "jail_at")
    private String jailAt;

    /**
     * replyCount may be null, which is distinct from zero. Unboxing it without a check throws
     * NullPointerException.
     */
    @c_2(a = "reply_count")
    private Integer replyCount;

    @c_2(a = "role")
    private String role;

    @c_2(a = "uid")
    private String uid;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getEndAt() {
        return endAt;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getIsEffective() {
        return isEffective;
    }

    public Boolean getIsPrisoner() {
        return isPrisoner;
    }

    public String getJailAt() {
        return jailAt;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public String getRole() {
        return role;
    }

    public String getUid() {
        return uid;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsEffective(Boolean isEffective) {
        this.isEffective = isEffective;
    }

    public void setIsPrisoner(Boolean isPrisoner) {
        this.isPrisoner = isPrisoner;
    }

    public void setJailAt(String jailAt) {
        this.jailAt = jailAt;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
