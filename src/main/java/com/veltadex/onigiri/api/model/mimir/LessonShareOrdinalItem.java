/*
 * Pairs an id with an ordinal position as a JSON object with keys "id" and "ordinal";
 * LessonShareOrdinalRequest holds a list of these.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class LessonShareOrdinalItem {
    @SerializedName("id")
    private Integer id;
    @SerializedName("ordinal")
    private Integer ordinal;

    public LessonShareOrdinalItem() {

    }

    /**
     * Both fields are immutable boxed Integers, so copying the references yields an independent
     * copy.
     */
    public LessonShareOrdinalItem(LessonShareOrdinalItem another) {
        id = another.getId();
        ordinal = another.getOrdinal();
    }

    public Integer getId() {
        return id;
    }

    public Integer getOrdinal() {
        return ordinal;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }
}
