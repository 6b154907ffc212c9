/*
 * Wraps the parent of a share, a SimpleShareItem found under the JSON key parent_share.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class ParentShareItem {

    @SerializedName(value = "parent_share")
    private SimpleShareItem parentShare;

    public ParentShareItem() {

    }

    /**
     * Gives the copy its own SimpleShareItem through that class's copy constructor instead of
     * sharing other's.
     */
    public ParentShareItem(ParentShareItem other) {
        this.parentShare = new SimpleShareItem(other.getParentShare());
    }

    public SimpleShareItem getParentShare() {
        return parentShare;
    }

    public void setParentShare(SimpleShareItem parentShare) {
        this.parentShare = parentShare;
    }

}
