/*
 * Pairs a link string with a website string, which Gson reads from the link and website keys.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class RichUserContent {

    @SerializedName(value = "link")
    private String link;

    @SerializedName(value = "website")
    private String website;

    public RichUserContent() {
    }

    /**
     * Copies both string references; a null other throws NullPointerException at the first getter
     * call.
     */
    public RichUserContent(RichUserContent other) {
        this.link = other.getLink();
        this.website = other.getWebsite();
    }

    public String getLink() {
        return link;
    }

    public String getWebsite() {
        return website;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

}
