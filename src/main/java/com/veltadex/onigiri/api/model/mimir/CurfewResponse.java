/*
 * Holds a curfew status from the server, read by Gson from the keys in each @SerializedName: a
 * flag for whether the curfew is in effect, start and end times as raw Strings, and a toast text.
 * Nothing here compares the times with the clock; under_curfew is taken exactly as sent.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class CurfewResponse {
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("toast")
    private String toast;
    /**
     * Null when the key is absent, which is distinct from false, so unbox only after a null check.
     */
    @SerializedName("under_curfew")
    private Boolean underCurfew;

    public CurfewResponse() {
    }

    /**
     * All four fields hold immutable types, so this field-by-field reference copy is independent
     * of the source, which must be non-null.
     */
    public CurfewResponse(CurfewResponse that) {
        this.endTime = that.getEndTime();
        this.startTime = that.getStartTime();
        this.toast = that.getToast();
        this.underCurfew = that.getUnderCurfew();
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getToast() {
        return this.toast;
    }

    public Boolean getUnderCurfew() {
        return this.underCurfew;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public void setUnderCurfew(Boolean underCurfew) {
        this.underCurfew = underCurfew;
    }
}
