/*
 * Carries the fields sent to ask for a subscription (target group, subscriber uid, number of days,
 * price and subscribe type), each bound by Gson to a snake_case JSON key. Nothing here checks that
 * the fields are set or consistent, so a request with null or zero days is built without error.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class SubscribeRequest {

    @SerializedName(value = "days")
    private Integer days;

    @SerializedName(value = "group_id")
    private Long groupId;

    @SerializedName(value = "price")
    private Integer price;

    @SerializedName(value = "subscribe_type")
    private Integer subscribeType;

    @SerializedName(value = "uid_subscriber")
    private String uidSubscriber;

    public SubscribeRequest() {
    }

    /**
     * Copies each field reference. The values are immutable, so the two requests can be changed
     * independently afterwards. A null argument throws NullPointerException at the first getter
     * call.
     */
    public SubscribeRequest(SubscribeRequest subscribeRequest) {
        this.days = subscribeRequest.getDays();
        this.groupId = subscribeRequest.getGroupId();
        this.price = subscribeRequest.getPrice();
        this.subscribeType = subscribeRequest.getSubscribeType();
        this.uidSubscriber = subscribeRequest.getUidSubscriber();
    }

    public Integer getDays() {
        return days;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getSubscribeType() {
        return subscribeType;
    }

    public String getUidSubscriber() {
        return uidSubscriber;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setSubscribeType(Integer subscribeType) {
        this.subscribeType = subscribeType;
    }

    public void setUidSubscriber(String uidSubscriber) {
        this.uidSubscriber = uidSubscriber;
    }

}
