/*
 * Holds a single string that Gson reads and writes under the JSON key "avatar_key". The copy
 * constructor copies the reference, which is enough because String is immutable.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class AvatarString {

    @SerializedName("avatar_key")
    private String avatarKey;

    public AvatarString() {
    }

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
