/*
 * Wraps the awards list read from JSON. The copy constructor builds a new ArrayList over the same
 * AwardResponse objects and needs a non-null source list, while the setter and getter pass the
 * stored list by reference.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShareAwardsItems {

    @SerializedName("awards")
    private List<AwardResponse> awards;


    public ShareAwardsItems() { }

    public ShareAwardsItems(ShareAwardsItems shareAwardsItems) {
        this.awards = new ArrayList<>(shareAwardsItems.getAwards());
    }


    public List<AwardResponse> getAwards() {
        return awards;
    }

    public void setAwards(List<AwardResponse> awards) {
        this.awards = awards;
    }

}
