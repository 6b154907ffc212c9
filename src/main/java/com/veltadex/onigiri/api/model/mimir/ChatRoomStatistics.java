/*
 * Groups four aggregate counters of a chat room that Gson reads from the nested statistics object,
 * each an Integer left null when its key is absent. ChatRoomResponse's copy constructor duplicates
 * its statistics through the copy constructor defined here.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ChatRoomStatistics {
    @SerializedName("income")
    private Integer income;
    @SerializedName("member_count")
    private Integer memberCount;
    @SerializedName("message_count")
    private Integer messageCount;
    /**
     * This uses the same key name as stalls_count on ChatRoomResponse, but the two are separate
     * fields and nothing keeps them equal.
     */
    @SerializedName("stalls_count")
    private Integer stallsCount;

    public ChatRoomStatistics() {
    }

    /**
     * The argument must be non-null, since its getters are called directly. All four values are
     * immutable Integers, so the copy is independent of the source.
     */
    public ChatRoomStatistics(ChatRoomStatistics that) {
        this.income = that.getIncome();
        this.memberCount = that.getMemberCount();
        this.messageCount = that.getMessageCount();
        this.stallsCount = that.getStallsCount();
    }

    public Integer getIncome() {
        return this.income;
    }

    public Integer getMemberCount() {
        return this.memberCount;
    }

    public Integer getMessageCount() {
        return this.messageCount;
    }

    public Integer getStallsCount() {
        return this.stallsCount;
    }

    public void setIncome(Integer income) {
        this.income = income;
    }

    public void setMemberCount(Integer memberCount) {
        this.memberCount = memberCount;
    }

    public void setMessageCount(Integer messageCount) {
        this.messageCount = messageCount;
    }

    public void setStallsCount(Integer stallsCount) {
        this.stallsCount = stallsCount;
    }
}
