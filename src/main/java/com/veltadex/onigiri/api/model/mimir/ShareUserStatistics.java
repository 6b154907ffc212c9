/*
 * Holds one Integer count under the JSON key awards, which is null when the key is absent; the
 * copy constructor copies that immutable value.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ShareUserStatistics {

    @SerializedName(value = "awards")
    private Integer awards;

    public ShareUserStatistics() {
    }

    public ShareUserStatistics(ShareUserStatistics shareUserStatistics) {
        this.awards = shareUserStatistics.getAwards();
    }

    public Integer getAwards() {
        return awards;
    }

    public void setAwards(Integer awards) {
        this.awards = awards;
    }

}
