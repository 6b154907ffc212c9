/*
 * Wraps one Integer charge as JSON through Gson. If charge stays null, Gson's default settings
 * leave the key out of the written JSON entirely.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class PayRequest {

    public PayRequest() {
    }

    public PayRequest(PayRequest another) {
        this.charge = another.getCharge();
    }

    @SerializedName("charge")
    private Integer charge;

    public Integer getCharge() {
        return charge;
    }

    public void setCharge(Integer charge) {
        this.charge = charge;
    }

}
