/*
 * Gson fills the single "status" string from the server's JSON; nothing here limits it to a fixed
 * set of values or parses it.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * State of an invitation code.
 */
public class InviteCodeStatus {

    @SerializedName("status")
    private String status;

    public InviteCodeStatus() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
