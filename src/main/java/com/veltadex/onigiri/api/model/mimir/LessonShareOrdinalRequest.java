/*
 * Carries a list of id-and-ordinal pairs under the JSON key "ordinals", passing order and values
 * through as given with no check for gaps or duplicate ordinals.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LessonShareOrdinalRequest {
    @SerializedName("ordinals")
    private List<LessonShareOrdinalItem> ordinals;

    public LessonShareOrdinalRequest() {

    }

    /**
     * The new list holds the same LessonShareOrdinalItem objects; another's list must be non-null,
     * or ArrayList throws NullPointerException.
     */
    public LessonShareOrdinalRequest(LessonShareOrdinalRequest another) {
        ordinals = new ArrayList<>(another.getOrdinals());
    }

    public List<LessonShareOrdinalItem> getOrdinals() {
        return ordinals;
    }

    public void setOrdinals(List<LessonShareOrdinalItem> ordinals) {
        this.ordinals = ordinals;
    }
}
