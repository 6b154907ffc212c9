/*
 * Holds the one "nickname" string that Gson reads or writes for the viewing user.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * The nickname of the viewing user.
 */
public class UserNickname {

    @SerializedName("nickname")
    private String nickname;

    public UserNickname() {
    }

    /**
     * Copies the nickname from other; a null other throws NullPointerException.
     */
    public UserNickname(UserNickname other) {
        this.nickname = other.nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
