/*
 * Wraps one LessonShareContent under the JSON key "latest_content", mirroring
 * LessonShareContentItem but for the latest body instead of the current one.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class LessonShareLatestContentItem {
    @SerializedName("latest_content")
    private LessonShareContent latestContent;

    public LessonShareLatestContentItem() {

    }

    /**
     * another, its latestContent and that content's links must all be non-null, since the copy
     * goes through LessonShareContent's copy constructor.
     */
    public LessonShareLatestContentItem(LessonShareLatestContentItem another) {
        latestContent = new LessonShareContent(another.getLatestContent());
    }

    public LessonShareContent getLatestContent() {
        return latestContent;
    }

    public void setLatestContent(LessonShareContent latestContent) {
        this.latestContent = latestContent;
    }
}
