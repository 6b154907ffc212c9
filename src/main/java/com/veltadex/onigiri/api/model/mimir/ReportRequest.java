package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * A report of a topic, with its reason.
 */
public class ReportRequest {

    @SerializedName("reason")
    private String reason;

    public ReportRequest() {
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
