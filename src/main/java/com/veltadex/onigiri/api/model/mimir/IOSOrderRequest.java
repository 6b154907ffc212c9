/*
 * Gson writes this body as a JSON object with one "receipt" key, the string the order is confirmed
 * with.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * Body that confirms an order.
 */
public class IOSOrderRequest {

    @SerializedName("receipt")
    private String receipt;

    public IOSOrderRequest() {
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
