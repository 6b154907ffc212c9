/*
 * Holds one subscription record as bound by Gson to snake_case JSON keys: its created, paid, start
 * and end times, its length in days, charge, status, the group and subscriber it belongs to, and
 * nested MemberResponse and OrderResponse objects. The order appears twice, as the nested order
 * object and as the separate orderId, and nothing here keeps the two in agreement. All timestamps
 * stay raw strings, so any date arithmetic must parse them first. The copy constructor copies
 * scalar values and rebuilds member and order through their own copy constructors.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class SubscribeResponse {

    @SerializedName(value = "canceled_by")
    private Integer canceledBy;

    @SerializedName(value = "charge")
    private Integer charge;

    @SerializedName(value = "created_at")
    private String createdAt;

    @SerializedName(value = "days")
    private Integer days;

    @SerializedName(value = "end_at")
    private String endAt;

    @SerializedName(value = "group_id")
    private Long groupId;

    @SerializedName(value = "id")
    private Integer id;

    /**
     * left is an Integer kept as it was sent; this class does not compute it from startAt, endAt
     * or days.
     */
    @SerializedName(value = "left")
    private Integer left;

    @SerializedName(value = "member")
    private MemberResponse member;

    @SerializedName(value = "order")
    private OrderResponse order;

    @SerializedName(value = "order_id")
    private Integer orderId;

    @SerializedName(value = "pay_at")
    private String payAt;

    @SerializedName(value = "start_at")
    private String startAt;

    /**
     * status is a plain String; no set of allowed values is checked here.
     */
    @SerializedName(value = "status")
    private String status;

    @SerializedName(value = "uid_subscriber")
    private String uidSubscriber;

    public SubscribeResponse() {
    }

    public SubscribeResponse(SubscribeResponse subscribeResponse) {
        this.canceledBy = subscribeResponse.getCanceledBy();
        this.charge = subscribeResponse.getCharge();
        this.createdAt = subscribeResponse.getCreatedAt();
        this.days = subscribeResponse.getDays();
        this.endAt = subscribeResponse.getEndAt();
        this.groupId = subscribeResponse.getGroupId();
        this.id = subscribeResponse.getId();
        this.left = subscribeResponse.getLeft();
        // The nested objects go through the MemberResponse and OrderResponse copy constructors
        // rather than being shared, so setting a field directly on the copy's member or order
        // object does not change the source's.
        this.member = new MemberResponse(subscribeResponse.getMember());
        this.order = new OrderResponse(subscribeResponse.getOrder());
        this.orderId = subscribeResponse.getOrderId();
        this.payAt = subscribeResponse.getPayAt();
        this.startAt = subscribeResponse.getStartAt();
        this.status = subscribeResponse.getStatus();
        this.uidSubscriber = subscribeResponse.getUidSubscriber();
    }

    public Integer getCanceledBy() {
        return canceledBy;
    }

    public Integer getCharge() {
        return charge;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Integer getDays() {
        return days;
    }

    public String getEndAt() {
        return endAt;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Integer getId() {
        return id;
    }

    public Integer getLeft() {
        return left;
    }

    public MemberResponse getMember() {
        return member;
    }

    public OrderResponse getOrder() {
        return order;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public String getPayAt() {
        return payAt;
    }

    public String getStartAt() {
        return startAt;
    }

    public String getStatus() {
        return status;
    }

    public String getUidSubscriber() {
        return uidSubscriber;
    }

    public void setCanceledBy(Integer canceledBy) {
        this.canceledBy = canceledBy;
    }

    public void setCharge(Integer charge) {
        this.charge = charge;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLeft(Integer left) {
        this.left = left;
    }

    /**
     * Stores the given object itself, so, unlike the copy constructor, this shares the caller's
     * MemberResponse; setOrder does the same for the order.
     */
    public void setMember(MemberResponse member) {
        this.member = member;
    }

    public void setOrder(OrderResponse order) {
        this.order = order;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setPayAt(String payAt) {
        this.payAt = payAt;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUidSubscriber(String uidSubscriber) {
        this.uidSubscriber = uidSubscriber;
    }

}
