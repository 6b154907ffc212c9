/*
 * Wraps three lists decoded from JSON (awards, head_awards and replies), the same keys and element
 * types ShareCard holds. The copy constructor puts each list into a new ArrayList, so the copy
 * owns its lists but shares their elements.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShareExtraData {

    /**
     * 打赏列表
     */
    @SerializedName(value = "awards")
    private List<AwardResponse> awards;

    @SerializedName(value = "head_awards")
    private List<AwardResponse> headAwards;

    /**
     * 回复列表
     */
    @SerializedName(value = "replies")
    private List<ReplyResponse> replies;

    public ShareExtraData() {
    }

    /**
     * All three lists must be non-null, because new ArrayList<>(null) throws NullPointerException.
     */
    public ShareExtraData(ShareExtraData extraShare) {
        this.awards = new ArrayList<>(extraShare.getAwards());
        this.headAwards = new ArrayList<>(extraShare.getHeadAwards());
        this.replies = new ArrayList<>(extraShare.getReplies());
    }

    public List<AwardResponse> getAwards() {
        return awards;
    }

    public List<AwardResponse> getHeadAwards() {
        return headAwards;
    }

    public List<ReplyResponse> getReplies() {
        return replies;
    }

    public void setAwards(List<AwardResponse> awards) {
        this.awards = awards;
    }

    public void setHeadAwards(List<AwardResponse> headAwards) {
        this.headAwards = headAwards;
    }

    public void setReplies(List<ReplyResponse> replies) {
        this.replies = replies;
    }
}
