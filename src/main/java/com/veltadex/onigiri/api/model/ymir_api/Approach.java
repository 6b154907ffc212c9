/*
 * Describes one authentication linked to an account. It holds the approach used, an identity, an
 * extra id, a verified flag, and profile details such as nickname and head image, all mapped from
 * JSON by Gson. AccountDetail and PanelAccountDetail each hold a list of these.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

public class Approach {

    /**
     * 认证方式
     */
    @SerializedName("approach")
    private String approach;

    @SerializedName("extra_id")
    private String extraId;

    @SerializedName("head_img")
    private String headImg;

    @SerializedName("identity")
    private String identity;

    /**
     * A Boolean, so a missing is_verified key leaves null, which callers must handle separately
     * from false.
     */
    @SerializedName("is_verified")
    private Boolean isVerified;

    @SerializedName("nickname")
    private String nickname;

    public Approach() {

    }

    /**
     * Copies all six fields from other, which must not be null. Each field is an immutable String
     * or Boolean, so the copy is independent of the original.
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
