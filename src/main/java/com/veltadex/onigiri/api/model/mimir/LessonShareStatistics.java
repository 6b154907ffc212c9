/*
 * Carries the reply and view counters of a lesson share, which Gson reads from the reply_count and
 * view_times JSON keys.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class LessonShareStatistics {

    @SerializedName(value = "reply_count")
    private Integer replyCount;

    @SerializedName(value = "view_times")
    private Integer viewTimes;

    public LessonShareStatistics() {

    }

    /**
     * Copies both counter references, which is enough because Integer is immutable; a null other
     * throws NullPointerException.
     */
    public LessonShareStatistics(LessonShareStatistics other) {
        this.replyCount = other.getReplyCount();
        this.viewTimes = other.getViewTimes();
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public Integer getViewTimes() {
        return viewTimes;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public void setViewTimes(Integer viewTimes) {
        this.viewTimes = viewTimes;
    }

}
