/*
 * Holds login credentials: an auth approach, an identity and a password, which Gson serializes
 * under matching JSON keys.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

public class Login {

    /**
     * 认证方式
     */
    @SerializedName("auth_approach")
    private String authApproach;

    @SerializedName("identity")
    private String identity;

    @SerializedName("password")
    private String password;

    public Login() {

    }

    /**
     * Copies all three strings from other, which must not be null, so a caller can change one
     * object's fields without affecting the other.
     */
    public Login(Login other) {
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
     * Stores the password exactly as given, with no transformation.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
