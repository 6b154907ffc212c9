/*
 * Wraps a single Boolean that Gson writes under can_half_subscribe as a one-field request body. If
 * the flag is left null, Gson drops the key from the output unless the Gson instance serializes
 * nulls.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class GroupCanHalfSubscribeRequest {
    @SerializedName("can_half_subscribe")
    private Boolean canHalfSubscribe;

    public GroupCanHalfSubscribeRequest() {
    }

    public GroupCanHalfSubscribeRequest(GroupCanHalfSubscribeRequest that) {
        this.canHalfSubscribe = that.getCanHalfSubscribe();
    }

    public Boolean getCanHalfSubscribe() {
        return this.canHalfSubscribe;
    }

    public void setCanHalfSubscribe(Boolean canHalfSubscribe) {
        this.canHalfSubscribe = canHalfSubscribe;
    }
}
