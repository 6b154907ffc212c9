package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.a.c_2;

/**
 * code, nickname and avatarUrl are held as unchecked strings, and any of them may be null.
 */
public class WeixinMiniCode {
    @c_2(a = "avatar_url")
    private String avatarUrl;
    @c_2(a = "code")
    private String code;
    @c_2(a = "nickname")
    private String nickname;

    public WeixinMiniCode() {
    }

    /**
     * Copies the three references; a null weixinMiniCode throws NullPointerException.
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
