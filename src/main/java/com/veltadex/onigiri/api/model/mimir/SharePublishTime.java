/*
 * Carries only the published_at value as an unparsed String; the copy constructor copies that
 * reference, which is enough because String is immutable.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class SharePublishTime {

    /**
     * 发布时间
     */
    @SerializedName(value = "published_at")
    private String publishedAt;

    public SharePublishTime() {
    }

    public SharePublishTime(SharePublishTime share) {
        this.publishedAt = share.getPublishedAt();
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }
}
