/*
 * Has the same member-record shape as MemberUserResponse, but carries a reply_count number in
 * place of the nested user, and Gson maps each snake_case key onto its field. With no nested
 * object, the copy constructor copies every field by reference. That is enough because Strings,
 * boxed numbers and booleans cannot change.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class MemberWithReplyCountResponse {

    public MemberWithReplyCountResponse() {
    }

    /**
     * Copies all ten fields; another must be non-null or the first getter call throws
     * NullPointerException.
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

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("end_at")
    private String endAt;

    @SerializedName("group_id")
    private Long groupId;

    @SerializedName("id")
    private Integer id;

    /**
     * isEffective and isPrisoner are boxed, so a JSON null or a missing key gives null, and
     * unboxing that in an if throws NullPointerException.
     */
    @SerializedName("is_effective")
    private Boolean isEffective;

    @SerializedName("is_prisoner")
    private Boolean isPrisoner;

    @SerializedName("jail_at")
    private String jailAt;

    /**
     * reply_count must be a whole number within int range or Gson fails the whole read; a missing
     * key leaves null, not 0.
     */
    @SerializedName("reply_count")
    private Integer replyCount;

    @SerializedName("role")
    private String role;

    @SerializedName("uid")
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
