/*
 * Holds an order as returned in JSON, all bound by @SerializedName. It has the request's charge,
 * flow, reason and owner uid, plus id, client, status, message and two timestamps. The copy
 * constructor copies all ten fields by reference. Each one is a String or an Integer, so a later
 * setter on the copy or the source cannot change the other's values.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class OrderResponse {

    public OrderResponse() {
    }

    public OrderResponse(OrderResponse another) {
        this.charge = another.getCharge();
        this.client = another.getClient();
        this.createdAt = another.getCreatedAt();
        this.flow = another.getFlow();
        this.id = another.getId();
        this.message = another.getMessage();
        this.modifiedAt = another.getModifiedAt();
        this.reason = another.getReason();
        this.status = another.getStatus();
        this.uidOwner = another.getUidOwner();
    }

    @SerializedName("charge")
    private Integer charge;

    @SerializedName("client")
    private String client;

    /**
     * created_at and modified_at stay unparsed strings. Comparing them needs parsing first,
     * because string order matches time order only for a fixed-width format.
     */
    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("flow")
    private String flow;

    /**
     * id is an Integer, so a value beyond int range or with a fraction makes Gson's parse fail
     * instead of truncating.
     */
    @SerializedName("id")
    private Integer id;

    @SerializedName("message")
    private String message;

    @SerializedName("modified_at")
    private String modifiedAt;

    @SerializedName("reason")
    private String reason;

    /**
     * status and message are free strings with no check against a fixed set here, so any value the
     * JSON sends reaches callers unchanged.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("uid_owner")
    private String uidOwner;

    public Integer getCharge() {
        return charge;
    }

    public String getClient() {
        return client;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getFlow() {
        return flow;
    }

    public Integer getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    public String getUidOwner() {
        return uidOwner;
    }

    public void setCharge(Integer charge) {
        this.charge = charge;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUidOwner(String uidOwner) {
        this.uidOwner = uidOwner;
    }

}
