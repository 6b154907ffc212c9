/*
 * Wraps one nullable JSON flag, is_awarded_by_leader, for Gson mapping.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ShareReplyAwardedItem {

    @SerializedName("is_awarded_by_leader")
    private Boolean isAwardedByLeader;

    public ShareReplyAwardedItem() {
    }

    /**
     * share must be non-null, and a null flag stays null in the copy.
     */
    public ShareReplyAwardedItem(ShareReplyAwardedItem share) {
        this.isAwardedByLeader = share.getIsAwardedByLeader();
    }

    public Boolean getIsAwardedByLeader() {
        return isAwardedByLeader;
    }

    public void setIsAwardedByLeader(Boolean isAwardedByLeader) {
        this.isAwardedByLeader = isAwardedByLeader;
    }

}
