/*
 * Wraps one ShareUserStatistics under the JSON key current_user_statistics; its copy constructor
 * creates a new nested object rather than sharing the source's.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ShareUserStatisticsItem {

    @SerializedName(value = "current_user_statistics")
    private ShareUserStatistics currentUserStatistics;

    public ShareUserStatisticsItem() {
    }

    public ShareUserStatisticsItem(ShareUserStatisticsItem shareUserStatisticsItem) {
        // The source's nested statistics must be non-null, because ShareUserStatistics' copy
        // constructor reads a getter on its argument.
        this.currentUserStatistics = new ShareUserStatistics(shareUserStatisticsItem.getCurrentUserStatistics());
    }

    public ShareUserStatistics getCurrentUserStatistics() {
        return currentUserStatistics;
    }

    public void setCurrentUserStatistics(ShareUserStatistics currentUserStatistics) {
        this.currentUserStatistics = currentUserStatistics;
    }

}
