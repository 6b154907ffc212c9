/*
 * Models a token response with an access token, account id, expiry, token type and a list of scope
 * strings, filled by Gson from snake_case keys. The scope list is the only mutable field. The copy
 * constructor duplicates it, while the getter and setter share the list they hold.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WeixinMiniToken {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("account_id")
    private String accountId;
    /**
     * Integer, so it is null when the key is absent; the unit is not fixed by this code.
     */
    @SerializedName("expires_in")
    private Integer expiresIn;
    @SerializedName("scopes")
    private List<String> scopes;
    @SerializedName("token_type")
    private String tokenType;

    public WeixinMiniToken() {
    }

    public WeixinMiniToken(WeixinMiniToken weixinMiniToken) {
        accessToken = weixinMiniToken.getAccessToken();
        accountId = weixinMiniToken.getAccountId();
        expiresIn = weixinMiniToken.getExpiresIn();
        // A new ArrayList means adding to the copy's scopes leaves the source unchanged; a null
        // scopes list throws NullPointerException here.
        scopes = new ArrayList<>(weixinMiniToken.getScopes());
        tokenType = weixinMiniToken.getTokenType();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccountId() {
        return accountId;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }

    /**
     * Returns the stored list itself, so changes made through it are visible in this object.
     */
    public List<String> getScopes() {
        return scopes;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }

    /**
     * Stores the caller's list without copying, so later changes to that list show up here.
     */
    public void setScopes(List<String> scopes) {
        this.scopes = scopes;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
