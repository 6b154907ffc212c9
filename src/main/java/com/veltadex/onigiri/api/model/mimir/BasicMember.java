/*
 * Holds one member record as parsed by Gson, mapping each snake_case JSON key named in
 * @SerializedName to a field. Every field is a boxed type, so a key missing from the JSON leaves
 * that field null. Getters and setters read and write the fields directly, without checks. The
 * copy constructor gives a second object that can be changed without affecting the source.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class BasicMember {
    /**
     * Timestamps are kept as the raw strings from the JSON; no parsing or format check is done
     * here.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("end_at")
    private String endAt;
    @SerializedName("group_id")
    private Long groupId;
    @SerializedName("id")
    private Integer id;
    /**
     * Boxed Boolean: it is null, not false, when the key is absent, and unboxing a null in a
     * condition throws NullPointerException.
     */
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
    @SerializedName("wx_msg_option")
    private String wxMsgOption;

    public BasicMember() {
    }

    /**
     * Copies each field by reference; Strings and boxed numbers are immutable, so the two objects
     * share no mutable state. A null argument throws NullPointerException at the first getter
     * call.
     */
    public BasicMember(BasicMember basicMember) {
        createdAt = basicMember.getCreatedAt();
        endAt = basicMember.getEndAt();
        groupId = basicMember.getGroupId();
        id = basicMember.getId();
        isEffective = basicMember.getIsEffective();
        isPrisoner = basicMember.getIsPrisoner();
        jailAt = basicMember.getJailAt();
        role = basicMember.getRole();
        uid = basicMember.getUid();
        wxMsgOption = basicMember.getWxMsgOption();
    }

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

    public String getWxMsgOption() {
        return wxMsgOption;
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

    public void setWxMsgOption(String wxMsgOption) {
        this.wxMsgOption = wxMsgOption;
    }
}
