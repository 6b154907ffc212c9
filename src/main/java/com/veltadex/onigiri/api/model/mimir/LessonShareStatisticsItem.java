/*
 * Wraps a LessonShareStatistics object found under the JSON key statistics.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class LessonShareStatisticsItem {

    @SerializedName(value = "statistics")
    private LessonShareStatistics statistics;

    public LessonShareStatisticsItem() {

    }

    /**
     * Builds its own statistics object through the LessonShareStatistics copy constructor, so
     * changes to the copy's counters leave other untouched.
     */
    public LessonShareStatisticsItem(LessonShareStatisticsItem other) {
        this.statistics = new LessonShareStatistics(other.getStatistics());
    }

    public LessonShareStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(LessonShareStatistics statistics) {
        this.statistics = statistics;
    }

}
