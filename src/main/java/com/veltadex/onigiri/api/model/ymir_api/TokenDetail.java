/*
 * Holds an issued token: the access token string, its type, the account id it belongs to, an
 * expiry and a list of scope strings, all mapped from JSON by Gson.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TokenDetail {

    /**
     * 请求其他 API 的令牌
     */
    @SerializedName("access_token")
    private String accessToken;

    /**
     * 该 Token 对应的账户 ID
     */
    @SerializedName("account_id")
    private String accountId;

    /**
     * A plain count, with no unit or start time stored here, so the caller must work out any
     * expiry instant.
     */
    @SerializedName("expires_in")
    private Integer expiresIn;

    @SerializedName("scopes")
    private List<String> scopes;

    @SerializedName("token_type")
    private String tokenType;

    public TokenDetail() {

    }

    /**
     * The copy gets its own scopes list with the same strings. other.getScopes() must be non-null,
     * or new ArrayList<>(null) throws NullPointerException.
     */
    public TokenDetail(TokenDetail other) {
        this.accessToken = other.getAccessToken();
        this.accountId = other.getAccountId();
        this.expiresIn = other.getExpiresIn();
        this.scopes = new ArrayList<>(other.getScopes());
        this.tokenType = other.getTokenType();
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
     * Stores the caller's list itself, without copying it.
     */
    public void setScopes(List<String> scopes) {
        this.scopes = scopes;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
