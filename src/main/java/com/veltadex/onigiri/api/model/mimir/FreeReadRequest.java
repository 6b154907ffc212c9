package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

/**
 * Body that sets how many topics a tourist may read for free.
 */
public class FreeReadRequest {

    @SerializedName("free_read_count")
    private Integer freeReadCount;

    public FreeReadRequest() {
    }

    public Integer getFreeReadCount() {
        return freeReadCount;
    }

    public void setFreeReadCount(Integer freeReadCount) {
        this.freeReadCount = freeReadCount;
    }
}
