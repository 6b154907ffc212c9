/*
 * Holds a nickname and a head image value, mapped to JSON keys by Gson.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

public class PhoneInfo {

    /**
     * 头像图片
     */
    @SerializedName("head_img")
    private String headImg;

    /**
     * 用户昵称
     */
    @SerializedName("nickname")
    private String nickname;

    public PhoneInfo() {

    }

    /**
     * Copies both strings from other, which must not be null. Because strings are immutable, the
     * two objects stay independent.
     */
    public PhoneInfo(PhoneInfo other) {
        this.headImg = other.getHeadImg();
        this.nickname = other.getNickname();
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
