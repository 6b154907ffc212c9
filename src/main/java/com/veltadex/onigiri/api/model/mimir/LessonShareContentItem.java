/*
 * Wraps one LessonShareContent under the JSON key "content", so a body can travel without the rest
 * of a share's fields.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class LessonShareContentItem {
    @SerializedName("content")
    private LessonShareContent content;

    public LessonShareContentItem() {

    }

    /**
     * The source's content and its links list must be non-null, because LessonShareContent's copy
     * constructor reads both.
     */
    public LessonShareContentItem(LessonShareContentItem another) {
        content = new LessonShareContent(another.getContent());
    }

    public LessonShareContent getContent() {
        return content;
    }

    public void setContent(LessonShareContent content) {
        this.content = content;
    }
}
