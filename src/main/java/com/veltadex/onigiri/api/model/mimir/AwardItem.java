/*
 * Holds one Integer under the JSON key "award". It stays null, not 0, when the key is absent, so
 * unbox it only after a null check.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class AwardItem {

    @SerializedName("award")
    private Integer award;

    public AwardItem() {
    }

    public AwardItem(AwardItem awardItem) {
        award = awardItem.getAward();
    }

    public Integer getAward() {
        return award;
    }

    public void setAward(Integer award) {
        this.award = award;
    }
}
