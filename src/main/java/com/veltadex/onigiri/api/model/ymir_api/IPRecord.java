/*
 * Maps a JSON object with account_id, ip and region keys to three string fields, with a copy
 * constructor and plain accessors.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

public class IPRecord {
    @SerializedName("account_id")
    private String accountId;
    /**
     * Stored as the raw string from the JSON; no address parsing or validation happens here.
     */
    @SerializedName("ip")
    private String ip;
    @SerializedName("region")
    private String region;

    public IPRecord() {
    }

    /**
     * All three fields are immutable Strings, so copying the references yields an independent
     * object.
     */
    public IPRecord(IPRecord iPRecord) {
        accountId = iPRecord.getAccountId();
        ip = iPRecord.getIp();
        region = iPRecord.getRegion();
    }

    public String getAccountId() {
        return accountId;
    }

    public String getIp() {
        return ip;
    }

    public String getRegion() {
        return region;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
