/*
 * Maps a JSON member record and its nested user onto fields through Gson's @SerializedName keys,
 * and an absent key leaves its field null. The copy constructor shares the strings and boxed
 * values, which cannot change. It rebuilds the nested user with the SimpleUser copy constructor,
 * so the two instances don't share that object.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class MemberUserResponse {

    public MemberUserResponse() {
    }

    /**
     * Copies all ten fields from another, which must be non-null.
     */
    public MemberUserResponse(MemberUserResponse another) {
        this.createdAt = another.getCreatedAt();
        this.endAt = another.getEndAt();
        this.groupId = another.getGroupId();
        this.id = another.getId();
        this.isEffective = another.getIsEffective();
        this.isPrisoner = another.getIsPrisoner();
        this.jailAt = another.getJailAt();
        this.role = another.getRole();
        this.uid = another.getUid();
        // The nested user is the only field copied through a constructor rather than by reference,
        // so the copy and the source hold distinct SimpleUser objects.
        this.user = new SimpleUser(another.getUser());
    }

    @SerializedName("created_at")
    private String createdAt;

    /**
     * end_at and jail_at stay raw strings. Nothing here compares them with the current time or
     * derives isEffective or isPrisoner from them, so those flags hold only what the JSON sent.
     */
    @SerializedName("end_at")
    private String endAt;

    /**
     * groupId is a Long but id is an Integer, so a member id beyond int range fails to parse while
     * a group id of the same size does not.
     */
    @SerializedName("group_id")
    private Long groupId;

    @SerializedName("id")
    private Integer id;

    @SerializedName("is_effective")
    private Boolean isEffective;

    @SerializedName("is_prisoner")
    private Boolean isPrisoner;

    @SerializedName("jail_at")
    private String jailAt;

    @SerializedName("role")
    private String role;

    @SerializedName("uid")
    private String uid;

    @SerializedName("user")
    private SimpleUser user;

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

    public String getRole() {
        return role;
    }

    public String getUid() {
        return uid;
    }

    public SimpleUser getUser() {
        return user;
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

    public void setRole(String role) {
        this.role = role;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser(SimpleUser user) {
        this.user = user;
    }

}
