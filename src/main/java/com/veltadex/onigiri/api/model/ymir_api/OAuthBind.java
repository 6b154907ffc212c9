/*
 * Carries three strings for binding an authentication: an auth approach, an identity and a
 * password. Gson maps them to JSON keys, and the fields match Login exactly.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

public class OAuthBind {

    /**
     * 认证方式
     */
    @SerializedName("auth_approach")
    private String authApproach;

    @SerializedName("identity")
    private String identity;

    @SerializedName("password")
    private String password;

    public OAuthBind() {

    }

    /**
     * Copies all three immutable strings from other, which must not be null.
     */
    public OAuthBind(OAuthBind other) {
        this.authApproach = other.getAuthApproach();
        this.identity = other.getIdentity();
        this.password = other.getPassword();
    }

    public String getAuthApproach() {
        return authApproach;
    }

    public String getIdentity() {
        return identity;
    }

    public String getPassword() {
        return password;
    }

    public void setAuthApproach(String authApproach) {
        this.authApproach = authApproach;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * Stores the given value as is, with no checks.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
