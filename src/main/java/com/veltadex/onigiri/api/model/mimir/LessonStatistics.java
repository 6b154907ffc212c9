/*
 * Groups a lesson's member, share, total share and view counts, which Gson reads from their
 * snake_case JSON keys. Each counter is a nullable Integer. The copy constructor copies the four
 * references, which is enough because Integer values cannot change.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class LessonStatistics {

    @SerializedName(value = "member_count")
    private Integer memberCount;

    /**
     * shareCount and totalShareCount come from distinct keys. Nothing here relates one to the
     * other or checks that either is non-negative.
     */
    @SerializedName(value = "share_count")
    private Integer shareCount;

    @SerializedName(value = "total_share_count")
    private Integer totalShareCount;

    @SerializedName(value = "view_times")
    private Integer viewTimes;

    public LessonStatistics() {

    }

    public LessonStatistics(LessonStatistics other) {
        this.memberCount = other.getMemberCount();
        this.shareCount = other.getShareCount();
        this.totalShareCount = other.getTotalShareCount();
        this.viewTimes = other.getViewTimes();
    }

    public Integer getMemberCount() {
        return memberCount;
    }

    public Integer getShareCount() {
        return shareCount;
    }

    public Integer getTotalShareCount() {
        return totalShareCount;
    }

    public Integer getViewTimes() {
        return viewTimes;
    }

    public void setMemberCount(Integer memberCount) {
        this.memberCount = memberCount;
    }

    public void setShareCount(Integer shareCount) {
        this.shareCount = shareCount;
    }

    public void setTotalShareCount(Integer totalShareCount) {
        this.totalShareCount = totalShareCount;
    }

    public void setViewTimes(Integer viewTimes) {
        this.viewTimes = viewTimes;
    }

}
