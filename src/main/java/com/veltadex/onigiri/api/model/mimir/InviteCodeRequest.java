/*
 * Holds the settings for an invite code request, group_id, days, expire, times and reason, which
 * Gson turns into JSON. With Gson's default settings null fields are dropped from the output, so a
 * caller sets only the keys it needs.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class InviteCodeRequest {

    /**
     * days and expire are separate Integer keys; this class does not relate them or check either
     * one for zero or negative values.
     */
    @SerializedName(value = "days")
    private Integer days;

    @SerializedName(value = "expire")
    private Integer expire;

    @SerializedName(value = "group_id")
    private Long groupId;

    @SerializedName(value = "reason")
    private String reason;

    @SerializedName(value = "times")
    private Integer times;

    public InviteCodeRequest() {}

    /**
     * Copies all five values by reference, which is enough because Integer, Long and String cannot
     * change.
     */
    public InviteCodeRequest(final InviteCodeRequest inviteCodeRequest) {
        this.days = inviteCodeRequest.getDays();
        this.expire = inviteCodeRequest.getExpire();
        this.groupId = inviteCodeRequest.getGroupId();
        this.reason = inviteCodeRequest.getReason();
        this.times = inviteCodeRequest.getTimes();
    }

    public Integer getDays() {
        return this.days;
    }

    public Integer getExpire() {
        return this.expire;
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public String getReason() {
        return this.reason;
    }

    public Integer getTimes() {
        return this.times;
    }

    public void setDays(final Integer days) {
        this.days = days;
    }

    public void setExpire(final Integer expire) {
        this.expire = expire;
    }

    public void setGroupId(final Long groupId) {
        this.groupId = groupId;
    }

    public void setReason(final String reason) {
        this.reason = reason;
    }

    public void setTimes(final Integer times) {
        this.times = times;
    }
}
