/*
 * Carries one access token under the JSON key "access_token", which Gson reads and writes through
 * the SerializedName annotation.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * A token to verify.
 */
public class OauthToken {

    @SerializedName("access_token")
    private String accessToken;

    public OauthToken() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
