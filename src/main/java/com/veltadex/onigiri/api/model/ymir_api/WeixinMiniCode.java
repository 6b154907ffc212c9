/*
 * Holds a code string together with a nickname and avatar URL, mapped from JSON keys by Gson, with
 * plain accessors and a copy constructor.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

public class WeixinMiniCode {
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("code")
    private String code;
    @SerializedName("nickname")
    private String nickname;

    public WeixinMiniCode() {
    }

    /**
     * All three fields are Strings, so copying the references yields an independent object; a null
     * source throws NullPointerException.
     */
    public WeixinMiniCode(WeixinMiniCode weixinMiniCode) {
        avatarUrl = weixinMiniCode.getAvatarUrl();
        code = weixinMiniCode.getCode();
        nickname = weixinMiniCode.getNickname();
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCode() {
        return code;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
