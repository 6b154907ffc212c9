package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * A created invitation: its code goes into the invitation link.
 */
public class InviteApplicationResponse {

    @SerializedName("code")
    private String code;

    public InviteApplicationResponse() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
