/*
 * Wraps one LessonSharePreamble under the JSON key "preamble" so it can be sent or read on its
 * own.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class LessonSharePreambleItem {
    @SerializedName("preamble")
    private LessonSharePreamble preamble;

    public LessonSharePreambleItem() {

    }

    /**
     * The source's preamble and its links must be non-null, because LessonSharePreamble's copy
     * constructor reads both.
     */
    public LessonSharePreambleItem(LessonSharePreambleItem another) {
        preamble = new LessonSharePreamble(another.getPreamble());
    }

    public LessonSharePreamble getPreamble() {
        return preamble;
    }

    public void setPreamble(LessonSharePreamble preamble) {
        this.preamble = preamble;
    }
}
