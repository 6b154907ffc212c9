/*
 * Groups three cached lists decoded by Gson: award entries under awards, and CachedReplyResponse
 * entries under both recommends and replies, so the two reply lists share one element type. The
 * getters and setters pass the list references straight through, while the copy constructor gives
 * the copy its own three lists.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CachedShareExtraData {

    @SerializedName(value = "awards")
    private List<CachedAwardResponse> awards;

    @SerializedName(value = "recommends")
    private List<CachedReplyResponse> recommends;

    @SerializedName(value = "replies")
    private List<CachedReplyResponse> replies;

    public CachedShareExtraData() {
    }

    /**
     * All three source lists must be non-null, or the ArrayList copy constructor throws
     * NullPointerException. The elements are not copied, so both objects point to the same award
     * and reply instances.
     */
    public CachedShareExtraData(CachedShareExtraData cachedShareExtraData) {
        awards = new ArrayList<>(cachedShareExtraData.getAwards());
        recommends = new ArrayList<>(cachedShareExtraData.getRecommends());
        replies = new ArrayList<>(cachedShareExtraData.getReplies());
    }

    public List<CachedAwardResponse> getAwards() {
        return awards;
    }

    public List<CachedReplyResponse> getRecommends() {
        return recommends;
    }

    public List<CachedReplyResponse> getReplies() {
        return replies;
    }

    public void setAwards(List<CachedAwardResponse> awards) {
        this.awards = awards;
    }

    public void setRecommends(List<CachedReplyResponse> recommends) {
        this.recommends = recommends;
    }

    public void setReplies(List<CachedReplyResponse> replies) {
        this.replies = replies;
    }

}
