/*
 * Gson-filled prepay response; the fields are read only through the getters.
 */
package com.veltadex.onigiri.model;

import com.google.gson.annotations.SerializedName;

public class PrepayResult {
    @SerializedName("prepay_id")
    private String prepayId;

    @SerializedName("nonce_str")
    private String nonceStr;

    @SerializedName("sign")
    private String sign;

    /**
     * An Integer rather than int, so a missing time_stamp reads as null, not zero.
     */
    @SerializedName("time_stamp")
    private Integer timeStamp;

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getSign() {
        return sign;
    }

    public Integer getTimeStamp() {
        return timeStamp;
    }
}
