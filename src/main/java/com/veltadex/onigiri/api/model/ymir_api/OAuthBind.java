package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.a.c_2;

/**
 * Has the same three fields as Login but is a separate type, so the two are not interchangeable.
 */
public class OAuthBind {

    /**
     * 认证方式
     */
    @c_2(a = "auth_approach")
    private String authApproach;

    @c_2(a = "identity")
    private String identity;

    @c_2(a = "password")
    private String password;

    public OAuthBind() {

    }

    /**
     * Plain copy of immutable strings, including the password.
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

    public void setPassword(String password) {
        this.password = password;
    }
}
