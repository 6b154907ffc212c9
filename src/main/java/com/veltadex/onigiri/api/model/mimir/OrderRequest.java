/*
 * Carries an order's charge, flow, reason and owner uid as JSON through Gson's @SerializedName
 * keys. The copy constructor copies the four fields by reference, which is enough because Strings
 * and Integers cannot change.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class OrderRequest {

    public OrderRequest() {
    }

    public OrderRequest(OrderRequest another) {
        this.charge = another.getCharge();
        this.flow = another.getFlow();
        this.reason = another.getReason();
        this.uidOwner = another.getUidOwner();
    }

    /**
     * charge is null unless set, and Gson's default serializer drops null fields, so an unset
     * charge is sent with no charge key at all.
     */
    @SerializedName("charge")
    private Integer charge;

    @SerializedName("flow")
    private String flow;

    @SerializedName("reason")
    private String reason;

    @SerializedName("uid_owner")
    private String uidOwner;

    public Integer getCharge() {
        return charge;
    }

    public String getFlow() {
        return flow;
    }

    public String getReason() {
        return reason;
    }

    public String getUidOwner() {
        return uidOwner;
    }

    public void setCharge(Integer charge) {
        this.charge = charge;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setUidOwner(String uidOwner) {
        this.uidOwner = uidOwner;
    }

}
