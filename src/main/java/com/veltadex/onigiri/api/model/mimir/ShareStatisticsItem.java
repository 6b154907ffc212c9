/*
 * Wraps one ShareStatistics under the JSON key statistics; the copy does not share the nested
 * object.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ShareStatisticsItem {

    @SerializedName(value = "statistics")
    private ShareStatistics statistics;

    public ShareStatisticsItem() {
    }

    public ShareStatisticsItem(ShareStatisticsItem shareStatisticsItem) {
        // The source's statistics must be non-null, because ShareStatistics' copy constructor
        // calls getters on its argument.
        this.statistics = new ShareStatistics(shareStatisticsItem.getStatistics());
    }

    public ShareStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(ShareStatistics statistics) {
        this.statistics = statistics;
    }

}
