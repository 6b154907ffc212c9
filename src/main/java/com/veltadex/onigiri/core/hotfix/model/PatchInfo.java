package com.veltadex.onigiri.core.hotfix.model;

import com.google.gson.annotations.SerializedName;

/**
 * One patch: where to download it and the hash (HashUtils.FileHasher) its file must have.
 */
public class PatchInfo {

    @SerializedName("hash")
    private String hash;

    @SerializedName("url")
    private String url;

    public String getHash() {
        return hash;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "PatchInfo{hash='" + hash + "', url='" + url + "'}";
    }
}
