/*
 * Groups three string fields, auth approach, code and grant type, that Gson writes to or reads
 * from JSON under snake_case keys.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

public class AccountCreate {

    /**
     * 认证方式
     */
    @SerializedName("auth_approach")
    private String authApproach;

    @SerializedName("code")
    private String code;

    /**
     * 账号登录方式
     */
    @SerializedName("grant_type")
    private String grantType;

    public AccountCreate() {

    }

    /**
     * Copies all three values from other, which must not be null. Because String values are
     * immutable, the copy can be changed through its setters without touching the original.
     */
    public AccountCreate(AccountCreate other) {
        this.authApproach = other.getAuthApproach();
        this.code = other.getCode();
        this.grantType = other.getGrantType();
    }

    public String getAuthApproach() {
        return authApproach;
    }

    public String getCode() {
        return code;
    }

    public String getGrantType() {
        return grantType;
    }

    public void setAuthApproach(String authApproach) {
        this.authApproach = authApproach;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }
}
