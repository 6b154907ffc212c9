/*
 * Holds one string under the JSON key "recommended_by". It is null when the key is absent, and the
 * copy constructor shares the immutable String.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class AwardExtraData {

    @SerializedName("recommended_by")
    private String recommendedBy;

    public AwardExtraData() {
    }

    public AwardExtraData(AwardExtraData awardExtraData) {
        recommendedBy = awardExtraData.getRecommendedBy();
    }

    public String getRecommendedBy() {
        return recommendedBy;
    }

    public void setRecommendedBy(String by) {
        recommendedBy = by;
    }
}
