package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.a.c_2;

public class AvatarString {

    @c_2(a = "avatar_key")
    private String avatarKey;

    public AvatarString() {
    }

    /**
     * The key is a String and so immutable. Copying the reference gives an independent copy.
     */
    public AvatarString(AvatarString avatarString) {
        avatarKey = avatarString.getAvatarKey();
    }

    public String getAvatarKey() {
        return avatarKey;
    }

    public void setAvatarKey(String key) {
        avatarKey = key;
    }
}
