/*
 * Pairs an IP address String with the Boolean read from in_america, both mapped by Gson from their
 * annotated keys. The class holds the server's verdict and does no address parsing or lookup
 * itself, and the flag is null when its key is absent.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class IpJudgeResponse {
    @SerializedName("in_america")
    private Boolean inAmerica;
    @SerializedName("ip")
    private String ip;

    public IpJudgeResponse() {
    }

    public IpJudgeResponse(IpJudgeResponse that) {
        this.inAmerica = that.getInAmerica();
        this.ip = that.getIp();
    }

    public Boolean getInAmerica() {
        return this.inAmerica;
    }

    public String getIp() {
        return this.ip;
    }

    public void setInAmerica(Boolean inAmerica) {
        this.inAmerica = inAmerica;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
