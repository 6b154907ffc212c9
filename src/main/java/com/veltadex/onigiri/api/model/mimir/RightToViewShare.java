/*
 * Wraps the single can_see_detail flag read from JSON; as a Boolean it is null when the key is
 * absent, and the copy constructor simply copies that reference from a non-null source.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class RightToViewShare {

    @SerializedName("can_see_detail")
    private Boolean canSeeDetail;


    public RightToViewShare() { }

    public RightToViewShare(RightToViewShare rightToViewShare) {
        this.canSeeDetail = rightToViewShare.getCanSeeDetail();
    }


    public Boolean getCanSeeDetail() {
        return canSeeDetail;
    }

    public void setCanSeeDetail(Boolean canSeeDetail) {
        this.canSeeDetail = canSeeDetail;
    }

}
