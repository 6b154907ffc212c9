/*
 * Holds one authentication record as four string fields, each bound by Gson's SerializedName to a
 * snake_case JSON key, with a no-argument constructor for deserialization and a copy constructor.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

public class Authentication {

    @SerializedName("account_id")
    private String accountId;
    @SerializedName("approach")
    private String approach;
    @SerializedName("extra_id")
    private String extraId;
    @SerializedName("identity")
    private String identity;

    public Authentication() {}

    /**
     * Copies field by field through the other record's getters, so auth must not be null; the
     * String references are shared, and Strings cannot change.
     */
    public Authentication(Authentication auth) {
        this.accountId = auth.getAccountId();
        this.approach = auth.getApproach();
        this.extraId = auth.getExtraId();
        this.identity = auth.getIdentity();
    }

    public String getAccountId() {
        return accountId;
    }

    public String getApproach() {
        return approach;
    }

    public String getExtraId() {
        return extraId;
    }

    public String getIdentity() {
        return identity;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setApproach(String approach) {
        this.approach = approach;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
