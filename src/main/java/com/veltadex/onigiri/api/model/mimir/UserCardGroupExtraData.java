/*
 * Carries the funs_count and statistics keys read via Gson, the same pair UserCardGroup also
 * holds; the copy constructor gives the copy its own GroupStatistics and shares the immutable
 * Integer.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class UserCardGroupExtraData {
    @SerializedName("funs_count")
    private Integer funsCount;

    @SerializedName("statistics")
    private GroupStatistics statistics;

    public UserCardGroupExtraData() {
    }

    public UserCardGroupExtraData(UserCardGroupExtraData userCardGroupExtraData) {
        this.funsCount = userCardGroupExtraData.getFunsCount();
        this.statistics = new GroupStatistics(userCardGroupExtraData.getStatistics());
    }

    public Integer getFunsCount() {
        return this.funsCount;
    }

    public GroupStatistics getStatistics() {
        return this.statistics;
    }

    public void setFunsCount(Integer funsCount) {
        this.funsCount = funsCount;
    }

    /**
     * Stores the reference as given, without copying.
     */
    public void setStatistics(GroupStatistics statistics) {
        this.statistics = statistics;
    }
}
