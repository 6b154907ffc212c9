/*
 * Request body carrying the avatar key, nickname and title to be checked. Gson writes each field
 * under its snake_case key, so avatarKey goes out as avatar_key.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/*
 * 校验展示信息是否合法 的请求实体
 */
public class UserCheckRequest {
    public UserCheckRequest() {
        super();
    }

    /**
     * Builds a field-by-field copy, so a caller can change one request without touching the
     * source. The source must not be null, because a getter is called on it for each field.
     */
    public UserCheckRequest(UserCheckRequest user) {
        this.avatarKey = user.getAvatarKey();
        this.nickname = user.getNickname();
        this.title = user.getTitle();
    }

    /*
     * 头像
     */
    @SerializedName(value = "avatar_key")
    private String avatarKey;

    /*
     * 用户昵称
     */
    @SerializedName(value = "nickname")
    private String nickname;

    /*
     * 个性签名
     */
    @SerializedName(value = "title")
    private String title;

    public String getAvatarKey() {
        return this.avatarKey;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAvatarKey(String avatarKey) {
        this.avatarKey = avatarKey;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
