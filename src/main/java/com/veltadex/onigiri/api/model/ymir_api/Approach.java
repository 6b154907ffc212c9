package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.a.c_2;

/**
 * One authentication entry of an account. Every field may be null.
 */
public class Approach {

    /**
     * 认证方式
     */
    @c_2(a = "approach")
    private String approach;

    @c_2(a = "extra_id")
    private String extraId;

    @c_2(a = "head_img")
    private String headImg;

    @c_2(a = "identity")
    private String identity;

    /**
     * isVerified is boxed, so it has three states: true, false, or unset as null.
     */
    @c_2(a = "is_verified")
    private Boolean isVerified;

    @c_2(a = "nickname")
    private String nickname;

    public Approach() {

    }

    /**
     * Copies every field. All fields are immutable types, so the new object shares no mutable
     * state with other.
     */
    public Approach(Approach other) {
        this.approach = other.getApproach();
        this.extraId = other.getExtraId();
        this.headImg = other.getHeadImg();
        this.identity = other.getIdentity();
        this.isVerified = other.getIsVerified();
        this.nickname = other.getNickname();
    }

    public String getApproach() {
        return approach;
    }

    public String getExtraId() {
        return extraId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getIdentity() {
        return identity;
    }

    /**
     * Returns the boxed value. Unboxing it when unset throws NullPointerException.
     */
    public Boolean getIsVerified() {
        return isVerified;
    }

    public String getNickname() {
        return nickname;
    }

    public void setApproach(String approach) {
        this.approach = approach;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setIsVerified(Boolean isVerified) {
        this.isVerified = isVerified;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
