/*
 * Describes one membership record as Gson reads it: the member uid, the group_id and record id,
 * the role, and the created_at and end_at times. It also holds the is_effective, is_prisoner and
 * jail_at state. Times stay raw strings and flags stay boxed Booleans, so unset keys come back
 * null. The copy constructor copies each immutable value by reference, which gives a separate
 * object.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class MemberResponse {

    @SerializedName(value = "created_at")
    private String createdAt;

    @SerializedName(value = "end_at")
    private String endAt;

    @SerializedName(value = "group_id")
    private Long groupId;

    @SerializedName(value = "id")
    private Integer id;

    /**
     * is_effective is read as sent; no method here compares end_at with the current time to work
     * it out.
     */
    @SerializedName(value = "is_effective")
    private Boolean isEffective;

    /**
     * is_prisoner and jail_at are separate keys, and nothing in this class keeps them consistent
     * with each other.
     */
    @SerializedName(value = "is_prisoner")
    private Boolean isPrisoner;

    @SerializedName(value = "jail_at")
    private String jailAt;

    /**
     * role is a plain string, and the class accepts any value for it.
     */
    @SerializedName(value = "role")
    private String role;

    @SerializedName(value = "uid")
    private String uid;

    public MemberResponse() {}

    /**
     * A null argument throws NullPointerException at the first getter.
     */
    public MemberResponse(final MemberResponse memberResponse) {
        this.createdAt = memberResponse.getCreatedAt();
        this.endAt = memberResponse.getEndAt();
        this.groupId = memberResponse.getGroupId();
        this.id = memberResponse.getId();
        this.isEffective = memberResponse.getIsEffective();
        this.isPrisoner = memberResponse.getIsPrisoner();
        this.jailAt = memberResponse.getJailAt();
        this.role = memberResponse.getRole();
        this.uid = memberResponse.getUid();
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getEndAt() {
        return this.endAt;
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public Integer getId() {
        return this.id;
    }

    public Boolean getIsEffective() {
        return this.isEffective;
    }

    public Boolean getIsPrisoner() {
        return this.isPrisoner;
    }

    public String getJailAt() {
        return this.jailAt;
    }

    public String getRole() {
        return this.role;
    }

    public String getUid() {
        return this.uid;
    }

    public void setCreatedAt(final String createdAt) {
        this.createdAt = createdAt;
    }

    public void setEndAt(final String endAt) {
        this.endAt = endAt;
    }

    public void setGroupId(final Long groupId) {
        this.groupId = groupId;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setIsEffective(final Boolean isEffective) {
        this.isEffective = isEffective;
    }

    public void setIsPrisoner(final Boolean isPrisoner) {
        this.isPrisoner = isPrisoner;
    }

    public void setJailAt(final String jailAt) {
        this.jailAt = jailAt;
    }

    public void setRole(final String role) {
        this.role = role;
    }

    public void setUid(final String uid) {
        this.uid = uid;
    }
}
