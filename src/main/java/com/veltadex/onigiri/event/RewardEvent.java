package com.veltadex.onigiri.event;

import com.veltadex.onigiri.api.model.mimir.AwardResponse;

/**
 * A topic or one of its replies (targetId) was rewarded. With action 0 the lists add the award,
 * or without one remove the reward rewardId; a negative amount removes the topic's rewards.
 */
public class RewardEvent {

    private int shareId;
    private int targetId;
    private AwardResponse award;
    private int action;
    private int rewardId;
    public int amount;

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public AwardResponse getAward() {
        return award;
    }

    public void setAward(AwardResponse award) {
        this.award = award;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getRewardId() {
        return rewardId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }
}
