/*
 * Wraps a LessonStatistics object found under the JSON key statistics.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class LessonStatisticsItem {

    @SerializedName(value = "statistics")
    private LessonStatistics statistics;

    public LessonStatisticsItem() {

    }

    /**
     * Gives the copy its own LessonStatistics through that class's copy constructor. If other's
     * statistics is null, that constructor throws NullPointerException at its first getter call.
     */
    public LessonStatisticsItem(LessonStatisticsItem other) {
        this.statistics = new LessonStatistics(other.getStatistics());
    }

    public LessonStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(LessonStatistics statistics) {
        this.statistics = statistics;
    }

}
