package com.veltadex.onigiri.core.hotfix.model;

import com.google.gson.annotations.SerializedName;

/**
 * The patch service's answer: the patch for this app version and channel.
 */
public class PatchResponse {

    @SerializedName("result")
    private PatchInfo result;

    public PatchInfo getResult() {
        return result;
    }
}
