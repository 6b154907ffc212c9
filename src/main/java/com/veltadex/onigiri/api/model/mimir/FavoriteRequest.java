/*
 * Carries one share_id that Gson writes as the JSON body of a favorite request; a null id is
 * written only if the Gson instance is set to serialize nulls.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class FavoriteRequest {

    @SerializedName(value = "share_id")
    private Integer shareId;

    public FavoriteRequest() {
    }

    public FavoriteRequest(FavoriteRequest favoriteRequest) {
        shareId = favoriteRequest.getShareId();
    }

    public Integer getShareId() {
        return shareId;
    }

    public void setShareId(Integer shareId) {
        this.shareId = shareId;
    }
}
