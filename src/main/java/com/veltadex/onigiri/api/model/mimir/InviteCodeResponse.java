/*
 * Represents an invite code as Gson reads it back. It holds the token, the creator and consumer
 * uids, the group, the settings days, expire, times and reason, and the state fields left, expired
 * and status. Each field holds an immutable value, so the copy constructor produces a fully
 * separate object by copying references. A key missing from the JSON leaves its field null.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class InviteCodeResponse {

    @SerializedName(value = "created_at")
    private String createdAt;

    @SerializedName(value = "days")
    private Integer days;

    @SerializedName(value = "expire")
    private Integer expire;

    /**
     * expired is stored exactly as the JSON gives it, and no method here works it out from
     * created_at, days or expire.
     */
    @SerializedName(value = "expired")
    private Boolean expired;

    @SerializedName(value = "group_id")
    private Long groupId;

    /**
     * left and times are independent Integer fields; the class does not compute left from times or
     * keep it between 0 and times.
     */
    @SerializedName(value = "left")
    private Integer left;

    @SerializedName(value = "reason")
    private String reason;

    /**
     * status is a free-form string, and the class accepts any value for it.
     */
    @SerializedName(value = "status")
    private String status;

    @SerializedName(value = "times")
    private Integer times;

    /**
     * toString is not overridden, so printing this object shows only the class name and hash code,
     * never the token.
     */
    @SerializedName(value = "token")
    private String token;

    @SerializedName(value = "uid_consumer")
    private String uidConsumer;

    @SerializedName(value = "uid_creator")
    private String uidCreator;

    public InviteCodeResponse() {}

    /**
     * A null argument throws NullPointerException at the first getter.
     */
    public InviteCodeResponse(final InviteCodeResponse inviteCodeResponse) {
        this.createdAt = inviteCodeResponse.getCreatedAt();
        this.days = inviteCodeResponse.getDays();
        this.expire = inviteCodeResponse.getExpire();
        this.expired = inviteCodeResponse.getExpired();
        this.groupId = inviteCodeResponse.getGroupId();
        this.left = inviteCodeResponse.getLeft();
        this.reason = inviteCodeResponse.getReason();
        this.status = inviteCodeResponse.getStatus();
        this.times = inviteCodeResponse.getTimes();
        this.token = inviteCodeResponse.getToken();
        this.uidConsumer = inviteCodeResponse.getUidConsumer();
        this.uidCreator = inviteCodeResponse.getUidCreator();
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public Integer getDays() {
        return this.days;
    }

    public Integer getExpire() {
        return this.expire;
    }

    public Boolean getExpired() {
        return this.expired;
    }

    public Long getGroupId() {
        return this.groupId;
    }

    public Integer getLeft() {
        return this.left;
    }

    public String getReason() {
        return this.reason;
    }

    public String getStatus() {
        return this.status;
    }

    public Integer getTimes() {
        return this.times;
    }

    public String getToken() {
        return this.token;
    }

    public String getUidConsumer() {
        return this.uidConsumer;
    }

    public String getUidCreator() {
        return this.uidCreator;
    }

    public void setCreatedAt(final String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDays(final Integer days) {
        this.days = days;
    }

    public void setExpire(final Integer expire) {
        this.expire = expire;
    }

    public void setExpired(final Boolean expired) {
        this.expired = expired;
    }

    public void setGroupId(final Long groupId) {
        this.groupId = groupId;
    }

    public void setLeft(final Integer left) {
        this.left = left;
    }

    public void setReason(final String reason) {
        this.reason = reason;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setTimes(final Integer times) {
        this.times = times;
    }

    public void setToken(final String token) {
        this.token = token;
    }

    public void setUidConsumer(final String uidConsumer) {
        this.uidConsumer = uidConsumer;
    }

    public void setUidCreator(final String uidCreator) {
        this.uidCreator = uidCreator;
    }
}
