/*
 * Holds the counter block of a share (votes, replies, rewards, views) as bound by Gson to
 * snake_case JSON keys; the copy constructor produces a separate instance holding the same values.
 * All counters are Integer rather than int, so a key absent from the JSON stays null instead of
 * zero, and arithmetic on a getter's result needs a null check first.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ShareStatistics {

    @SerializedName(value = "down_count")
    private Integer downCount;

    @SerializedName(value = "leader_unread_replies_cnt")
    private Integer leaderUnreadRepliesCnt;

    @SerializedName(value = "reply_count")
    private Integer replyCount;

    @SerializedName(value = "reward_count")
    private Integer rewardCount;

    @SerializedName(value = "reward_member_count")
    private Integer rewardMemberCount;

    /**
     * rewardTimes and rewardCount are separate keys stored independently, as are viewTimes and
     * viewCount. Nothing here keeps the values in each pair consistent with each other.
     */
    @SerializedName(value = "reward_times")
    private Integer rewardTimes;

    @SerializedName(value = "up_count")
    private Integer upCount;

    @SerializedName(value = "view_count")
    private Integer viewCount;

    @SerializedName(value = "view_times")
    private Integer viewTimes;

    public ShareStatistics() {
    }

    /**
     * Copies each counter reference; Integer is immutable, so later setter calls on either
     * instance never affect the other. A null argument throws NullPointerException at the first
     * getter call, so callers such as ShareStatisticsItem's copy constructor must pass a non-null
     * source.
     */
    public ShareStatistics(ShareStatistics shareStatistics) {
        this.downCount = shareStatistics.getDownCount();
        this.leaderUnreadRepliesCnt = shareStatistics.getLeaderUnreadRepliesCnt();
        this.replyCount = shareStatistics.getReplyCount();
        this.rewardCount = shareStatistics.getRewardCount();
        this.rewardMemberCount = shareStatistics.getRewardMemberCount();
        this.rewardTimes = shareStatistics.getRewardTimes();
        this.upCount = shareStatistics.getUpCount();
        this.viewCount = shareStatistics.getViewCount();
        this.viewTimes = shareStatistics.getViewTimes();
    }

    public Integer getDownCount() {
        return downCount;
    }

    public Integer getLeaderUnreadRepliesCnt() {
        return leaderUnreadRepliesCnt;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public Integer getRewardCount() {
        return rewardCount;
    }

    public Integer getRewardMemberCount() {
        return rewardMemberCount;
    }

    public Integer getRewardTimes() {
        return rewardTimes;
    }

    public Integer getUpCount() {
        return upCount;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public Integer getViewTimes() {
        return viewTimes;
    }

    public void setDownCount(Integer downCount) {
        this.downCount = downCount;
    }

    public void setLeaderUnreadRepliesCnt(Integer leaderUnreadRepliesCnt) {
        this.leaderUnreadRepliesCnt = leaderUnreadRepliesCnt;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public void setRewardCount(Integer rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setRewardMemberCount(Integer rewardMemberCount) {
        this.rewardMemberCount = rewardMemberCount;
    }

    public void setRewardTimes(Integer rewardTimes) {
        this.rewardTimes = rewardTimes;
    }

    public void setUpCount(Integer upCount) {
        this.upCount = upCount;
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }

    public void setViewTimes(Integer viewTimes) {
        this.viewTimes = viewTimes;
    }

}
