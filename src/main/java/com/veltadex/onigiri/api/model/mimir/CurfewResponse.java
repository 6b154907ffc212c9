package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.a.c_2;

/**
 * startTime and endTime are plain Strings. Nothing here parses them or checks that start precedes
 * end. underCurfew may be null, and unboxing it in a condition throws NullPointerException.
 */
public class CurfewResponse {
    @c_2(a = "end_time")
    private String endTime;
    @c_2(a = "start_time")
    private String startTime;
    @c_2(a = "toast")
    private String toast;
    @c_2(a = "under_curfew")
    private Boolean underCurfew;

    public CurfewResponse() {
    }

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
