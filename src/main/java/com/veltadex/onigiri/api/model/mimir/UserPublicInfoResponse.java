/*
 * Carries a user's avatar, nickname and uid as parsed by Gson, with the avatar the only mutable
 * nested object. The copy constructor builds a new UserAvatar from the source's one and shares the
 * immutable strings.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * 用户公开信息
 */

public class UserPublicInfoResponse {

    @SerializedName("avatar")
    private UserAvatar avatar;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("uid")
    private String uid;

    public UserPublicInfoResponse() {
    }

    public UserPublicInfoResponse(UserPublicInfoResponse userPublicInfoResponse) {
        // Unlike UserCardResponse, this passes the avatar without a null test, so what happens for
        // a missing avatar is up to UserAvatar's constructor.
        this.avatar = new UserAvatar(userPublicInfoResponse.getAvatar());
        this.nickname = userPublicInfoResponse.getNickname();
        this.uid = userPublicInfoResponse.getUid();
    }

    public UserAvatar getAvatar() {
        return this.avatar;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getUid() {
        return this.uid;
    }

    public void setAvatar(UserAvatar avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
